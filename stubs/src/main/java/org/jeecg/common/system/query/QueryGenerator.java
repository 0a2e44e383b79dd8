// Stand-in for JeecgBoot's org.jeecg.common.system.query.QueryGenerator (company fork, not served): builds a QueryWrapper from an entity's non-null fields.
package org.jeecg.common.system.query;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class QueryGenerator {

    /**
     * One eq condition per non-null (and non-empty string) field of the entity, superclass fields included.
     * The request parameters are accepted for signature compatibility; this stand-in does not read them.
     */
    public static <T> QueryWrapper<T> initQueryWrapper(T searchObj, Map<String, String[]> parameterMap) {
        QueryWrapper<T> wrapper = new QueryWrapper<>();
        if (searchObj == null) {
            return wrapper;
        }
        for (Class<?> c = searchObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                TableField tableField = field.getAnnotation(TableField.class);
                if (Modifier.isStatic(field.getModifiers()) || (tableField != null && !tableField.exist())) {
                    continue;
                }
                Object value = readField(field, searchObj);
                if (value == null || "".equals(value)) {
                    continue;
                }
                String column = tableField != null && !tableField.value().isEmpty()
                        ? tableField.value() : StringUtils.camelToUnderline(field.getName());
                wrapper.eq(column, value);
            }
        }
        return wrapper;
    }

    private static Object readField(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read field " + field, e);
        }
    }
}
