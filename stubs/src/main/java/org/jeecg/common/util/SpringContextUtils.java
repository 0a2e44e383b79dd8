// Stand-in for JeecgBoot's org.jeecg.common.util.SpringContextUtils (company fork, not served): static access to the active Spring profile.
package org.jeecg.common.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class SpringContextUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        SpringContextUtils.applicationContext = context;
    }

    /** The first active profile, or the first default profile when none is active. */
    public static String getActiveProfile() {
        if (applicationContext == null) {
            throw new IllegalStateException("Spring context not initialised yet");
        }
        Environment env = applicationContext.getEnvironment();
        String[] active = env.getActiveProfiles();
        return active.length > 0 ? active[0] : env.getDefaultProfiles()[0];
    }
}
