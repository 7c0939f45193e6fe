package com.valdevik.spacemaf.util.prefix

class HelperClass {
    val first ="dohvgg/"
    /**
     * second ends with "?", so anything appended after it is read as a query string.
     */
    val second ="difgiw?"
    companion object {
       const val CONTRIBUTION = "vhhdg"
    }
}
