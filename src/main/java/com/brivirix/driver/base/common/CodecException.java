/*
 * An IOException subtype that carries only a message string.
 */
package com.brivirix.driver.base.common;

import java.io.IOException;

public class CodecException extends IOException {

    public CodecException(String message) {
        super(message);
    }

}
