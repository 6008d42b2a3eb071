/*
 * Three outcomes of a permission lookup: granted, denied or not found.
 */
package com.dortalio.hd.runtimepermissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
