package com.dorrobex.scannervivo.model

/**
 * Reply of the token endpoint; only the access token is read.
 */
data class TokenData(var access_token: String)
