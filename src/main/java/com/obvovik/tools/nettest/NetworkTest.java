/*
 * Base record for network-test messages: a client magic number and a type string, which every
 * subclass prints before or alongside its own content.
 */
package com.obvovik.tools.nettest;

import java.io.Serializable;

public class NetworkTest implements Serializable {
    public int clientMagic;
    public String type;

    @Override
    public String toString() {
        return "NetworkTest{" +
                "clientMagic=" + clientMagic +
                ", type='" + type + '\'' +
                '}';
    }
}
