/*
 * Annotation processor that collects classes marked with NavigatorUrl and generates a lookup class
 * for them, in the same way as the Navigator processor but under its own names. Each annotated
 * class contributes its annotation value and qualified name. The generated class is named from the
 * moduleName option plus "NavigatorUrlMap", sits in com.dalveren.navigator and implements
 * INavigatorUrlSign. It holds a public String constant per value and a static getNavigatorUrlMap
 * that puts each constant with its class into a private HashMap and returns it. The distinct
 * suffix keeps its name apart from the NavigatorMap class made for the same module.
 */
package com.dalveren.navigator.processor;

import com.dalveren.navigator.annotation.NavigatorUrl;
import com.dalveren.navigator.interf.INavigatorUrlSign;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

import naming.NameUtil;

import typename.TypeNames;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;

public class NavigatorUrlProcessor extends AbstractProcessor {
    private String mModuleName;

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> annotations = new HashSet<>();
        annotations.add(NavigatorUrl.class.getName());
        return annotations;
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);

        Map<String, String> options = processingEnv.getOptions();
        if (options != null) {
            // The prefix comes from the annotation processor option moduleName, and only a
            // non-empty value goes through NameUtil.toClassNamePrefix.
            mModuleName = options.get("moduleName");
            if (mModuleName != null && mModuleName.length() > 0) {
                mModuleName = NameUtil.toClassNamePrefix(mModuleName);
            }
        }
    }

    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
        Set<? extends Element> elements = roundEnvironment
                .getElementsAnnotatedWith(NavigatorUrl.class);

        Map<String, String> map = new HashMap<>();
        for (Element element : elements) {
            // Only class elements are collected; for a duplicate annotation value the class put
            // last replaces the earlier one.
            if (element.getKind() == ElementKind.CLASS) {
                TypeElement typeElement = (TypeElement) element;
                String className = typeElement.getQualifiedName().toString();
                map.put(typeElement.getAnnotation(NavigatorUrl.class).value(), className);
            }
        }
        // The annotation set is non-empty only in a round that has NavigatorUrl elements to
        // process, so the file is generated once; writing it again through the Filer raises an
        // IOException.
        if (!set.isEmpty()) {
            generateJavaClass(map);
        }
        // Returning true claims NavigatorUrl, so no later processor is offered it.
        return true;
    }

    private void generateJavaClass(Map<String, String> map) {
        TypeSpec.Builder builder = TypeSpec.classBuilder(mModuleName + "NavigatorUrlMap")
                .addJavadoc("This class is generated automatically")
                .addSuperinterface(INavigatorUrlSign.class)
                .addModifiers(Modifier.PUBLIC);

        // 生成常量
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String action = NameUtil.toConstantName(key);
            // A constant that fails to build or add is printed and skipped, and the remaining
            // values are still handled.
            try {
                builder.addField(FieldSpec.builder(String.class, action)
                        .initializer("$S", key)
                        .addModifiers(Modifier.PUBLIC, Modifier.FINAL, Modifier.STATIC)
                        .build());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The map field uses the raw Map type and starts empty; it is filled only when
        // getNavigatorUrlMap runs.
        builder.addField(FieldSpec.builder(Map.class, "mNavigatorUrlMap")
                .initializer("new $T<>()", TypeNames.ofClass(HashMap.class))
                .addModifiers(Modifier.STATIC)
                .addModifiers(Modifier.PRIVATE)
                .build());

        // 创建getNavigatorUrlMap方法
        MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder("getNavigatorUrlMap")
                .returns(Map.class)
                .addModifiers(Modifier.STATIC)
                .addModifiers(Modifier.PUBLIC);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            String action = NameUtil.toConstantName(entry.getKey());

            // Splits at the last dot, e.g. "com.example.web.PageActivity" gives package
            // "com.example.web" and class "PageActivity", so that the class can be referenced as a
            // type; a name without a dot gives index -1, and substring throws.
            int index = value.lastIndexOf(".");
            int maxIndex = value.length();
            String packageName = value.substring(0, index);
            String className = value.substring(index + 1, maxIndex);

            // The constant name is pasted in as raw code to refer to the field made above;
            // repeated calls put the same keys again, so the map's contents stay the same.
            methodBuilder.addStatement("mNavigatorUrlMap.put(" + action + ", $T.class)", TypeNames
                    .ofName(packageName, className));
        }
        methodBuilder.addStatement("return mNavigatorUrlMap");
        builder.addMethod(methodBuilder.build());

        try {
            // I/O errors are printed rather than reported through the Messager, so compilation
            // continues without the class.
            com.squareup.javapoet.JavaFile.builder("com.dalveren.navigator", builder.build())
                    .build().writeTo(processingEnv.getFiler());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }
}
