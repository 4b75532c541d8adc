/*
 * Integer codes for read, write and permission errors.
 */
package com.lorbetra.easystore.files;

public interface EasyStoreError {
    int ERROR_READ = 0;
    int ERROR_WRITE = 1;
    int ERROR_PERMISSION = 2;
}
