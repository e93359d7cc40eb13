/*
 * Annotation processor that claims nothing. process returns false every round, so the annotations
 * stay unclaimed for other processors, and it generates no output.
 */
package app.processor2;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;

public class AnnotationProcessorBase extends AbstractProcessor {

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public boolean process(final Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
        return false;
    }
}
