#!/usr/bin/env python3
"""Stand-in for the app's answer server, which can't be had here.

Listens on 127.0.0.1:PORT, prints the path and query of each request, and answers every request
with ANSWER (a link, or NOTHING_STR's value). Usage: python3 stubs/answer_server.py PORT ANSWER
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

port, answer = int(sys.argv[1]), sys.argv[2].encode()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        print(self.path, flush=True)
        self.send_response(200)
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def log_message(self, *args):
        pass


HTTPServer(("127.0.0.1", port), Handler).serve_forever()
