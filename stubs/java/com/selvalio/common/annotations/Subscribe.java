// Stand-in for the streaming SDK's bus annotation com.selvalio.common.annotations.Subscribe
// (a repackaged org.greenrobot.eventbus.Subscribe; not served).
package com.selvalio.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
