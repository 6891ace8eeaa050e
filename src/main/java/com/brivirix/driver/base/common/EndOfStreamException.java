/*
 * A message-less IOException that StreamDecoder.decodeBuffer catches as its normal stop signal.
 */
package com.brivirix.driver.base.common;

import java.io.IOException;

public class EndOfStreamException extends IOException {

    public EndOfStreamException() {
        super();
    }

}
