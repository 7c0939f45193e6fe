package com.valdevik.spacemaf.util.prefix

class HelperClass {
    val first ="dohvgg/"
    /**
     * seconds ends with "?", so anything appended after it is read as a query string.
     */
    val seconds ="difgiw?"
    companion object {
       const val CONTRIBUTION = "vhhdg"
    }
}
