/*
 * Bean Validation constraint for string fields and parameters. ValueOfEnumValidator accepts null
 * or the exact name of a constant of enumClass, and the default message names that class through
 * the {enumClass} placeholder. Example: with an enum of A and B, "A" passes and "a" fails, because
 * names are compared case-sensitively.
 */
package ru.obretec.bsb.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Строка должна быть именем одного из значений перечисления enumClass; null допустим.
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ValueOfEnumValidator.class)
public @interface ValueOfEnum {

    Class<? extends Enum<?>> enumClass();

    String message() default "должно быть одним из значений {enumClass}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
