// Stand-in for JeecgBoot's org.jeecg.common.constant.CommonConstant (company fork, not served): the constants the project uses.
package org.jeecg.common.constant;

public interface CommonConstant {

    /** Not deleted (sys_user.del_flag). */
    Integer DEL_FLAG_0 = 0;

    /** User status: normal. */
    Integer USER_UNFREEZE = 1;

    /** User status: frozen. */
    Integer USER_FREEZE = 2;
}
