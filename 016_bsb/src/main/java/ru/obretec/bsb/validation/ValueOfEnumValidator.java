/*
 * Checks strings against enum names for @ValueOfEnum. initialize collects the constant names of
 * enumClass once per validator instance, and isValid then tests whether the value is one of them.
 */
package ru.obretec.bsb.validation;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class ValueOfEnumValidator implements ConstraintValidator<ValueOfEnum, CharSequence> {

    private Set<String> names;

    @Override
    public void initialize(ValueOfEnum annotation) {
        names = Arrays.stream(annotation.enumClass().getEnumConstants()).map(Enum::name).collect(Collectors.toSet());
    }

    @Override
    public boolean isValid(CharSequence value, ConstraintValidatorContext context) {
        // Null passes, so presence must be checked by another constraint such as @NotNull. Any
        // other value is compared by its toString, exactly.
        return value == null || names.contains(value.toString());
    }
}
