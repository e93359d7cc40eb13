/*
 * Registers as an annotation processor that claims nothing: process returns false every round,
 * leaving annotations to other processors, and defaultTypeName is never read.
 */
package app.processor;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;

public class DefaultTypeProcessor extends AbstractProcessor {

    public String defaultTypeName = "java.lang.Object";

    @Override
    public boolean process(Set<? extends TypeElement> annotations,
                           RoundEnvironment env) {
        return false;
    }

}
