package com.valdevik.spacemaf.util.reposytory

/**
 * A top-level const is inlined at each use site, so changing it needs a recompile of every caller.
 */
const val NOTHING_STR = "bcds"
private const val NAME = "wbghozz_fstsffsf"
