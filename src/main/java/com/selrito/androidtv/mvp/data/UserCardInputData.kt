/*
 * Wraps one mutable string, input_content, with generated equals, hashCode and copy.
 */
package com.selrito.androidtv.mvp.data

data class UserCardInputData(
    var input_content: String
)
