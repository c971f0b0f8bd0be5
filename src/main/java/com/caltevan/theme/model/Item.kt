/*
 * Holds one catalogue theme: its name, cover and store package.
 */
package com.caltevan.theme.model

data class Item(val name: String, val cover: String, val pack: String)
