package com.telvafen.taco.networkservice;

import com.telvafen.taco.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 服务调解器基类：按名字找到服务方法，按注解中的参数名从 params 取参数并调用
 */
public abstract class ServiceMediator {

    public ServiceResponse<?> invoke(String api, Map<String, ?> params) {
        Method method = null;
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(api) && m.isAnnotationPresent(Field_Method_Parameter_Annotation.class)) {
                method = m;
                break;
            }
        }
        if (method == null) return ServiceUtils.failure(-1, "unknown service " + api);
        String[] names = method.getAnnotation(Field_Method_Parameter_Annotation.class).args();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object v = i < names.length ? params.get(names[i]) : null;
            values[i] = v == null || types[i] != String.class ? v : String.valueOf(v);
        }
        try {
            return (ServiceResponse<?>) method.invoke(this, values);
        } catch (InvocationTargetException e) {
            LogUtil.e(api, e.getCause());
            return ServiceUtils.failure(-1, String.valueOf(e.getCause()));
        } catch (Exception e) {
            LogUtil.e(api, e);
            return ServiceUtils.failure(-1, e.toString());
        }
    }
}
