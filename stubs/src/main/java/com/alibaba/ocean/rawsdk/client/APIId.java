// Stand-in for the Alibaba ocean raw SDK (ocean.client.java.basic jar shipped with the Ele.me retail SDK, not served): only the members the code calls.
package com.alibaba.ocean.rawsdk.client;


public class APIId {
    private final String namespace;
    private final String name;
    private final int version;

    public APIId(String namespace, String name, int version) {
        this.namespace = namespace;
        this.name = name;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
