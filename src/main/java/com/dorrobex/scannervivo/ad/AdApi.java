/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorrobex.scannervivo.ad;

class AdApi {
}
