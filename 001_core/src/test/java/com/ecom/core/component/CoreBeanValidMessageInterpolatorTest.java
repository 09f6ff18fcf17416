/*
 * Checks that CoreBeanValidMessageInterpolator, wrapped around the provider's default
 * interpolator, resolves a message key both with the default locale and with an explicit one. A
 * NotNull violation on a fresh Bean supplies the template and the context. The default locale is
 * forced to English for the run and restored in finally so other tests are unaffected.
 */
package com.ecom.core.component;

import static org.junit.Assert.*;

import java.util.Locale;

import javax.validation.Configuration;
import javax.validation.ConstraintViolation;
import javax.validation.MessageInterpolator;
import javax.validation.Validation;
import javax.validation.constraints.NotNull;

import org.junit.Test;

public class CoreBeanValidMessageInterpolatorTest {

    public static class Bean {
        @NotNull(message = "{javax.validation.constraints.NotNull.message}")
        public String name;
    }

    @Test
    public void handsBothFormsToTheWrappedInterpolator() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            Configuration<?> config = Validation.byDefaultProvider().configure();
            // A one-slot array lets the anonymous interpolator hand the Context it received back
            // to the test, since captured locals must be final.
            final MessageInterpolator.Context[] context = new MessageInterpolator.Context[1];
            final CoreBeanValidMessageInterpolator interpolator = new CoreBeanValidMessageInterpolator(config.getDefaultMessageInterpolator());
            // The installed wrapper still delegates every call to the tested interpolator, while
            // recording the context of the two-argument call made during validation.
            config.messageInterpolator(new MessageInterpolator() {
                public String interpolate(String template, Context ctx) {
                    context[0] = ctx;
                    return interpolator.interpolate(template, ctx);
                }

                public String interpolate(String template, Context ctx, Locale locale) {
                    return interpolator.interpolate(template, ctx, locale);
                }
            });
            ConstraintViolation<Bean> violation = config.buildValidatorFactory().getValidator().validate(new Bean()).iterator().next();
            // Validation uses the two-argument form, which resolves with the default locale,
            // English here.
            assertEquals("may not be null", violation.getMessage());
            // Passing Locale.GERMAN with the captured context must select the German bundle text
            // instead.
            assertEquals("darf nicht null sein", interpolator.interpolate(violation.getMessageTemplate(), context[0], Locale.GERMAN));
        } finally {
            Locale.setDefault(old);
        }
    }
}
