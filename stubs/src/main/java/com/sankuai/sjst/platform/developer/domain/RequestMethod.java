// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.domain;


public enum RequestMethod {
    GET, POST
}
