// Stand-in for JeecgBoot's org.jeecg.common.system.vo.LoginUser (company fork, not served): the logged-in user held by Shiro.
package org.jeecg.common.system.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String realname;
    private String phone;
    private Integer userType;
}
