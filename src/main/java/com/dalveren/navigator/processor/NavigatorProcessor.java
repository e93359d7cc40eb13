/*
 * Annotation processor that finds classes marked with Navigator, pairs each annotation value with
 * the class's qualified name, and generates one Java source file from those pairs. The generated
 * class is named from the moduleName option plus "NavigatorMap", sits in com.dalveren.navigator
 * and implements INavigatorSign. It holds a public String constant per value and a static
 * getNavigatorMap that fills a HashMap from each constant to its class. init must run before
 * process so that the name prefix is ready.
 */
package com.dalveren.navigator.processor;

import com.dalveren.navigator.annotation.Navigator;
import com.dalveren.navigator.interf.INavigatorSign;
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

public class NavigatorProcessor extends AbstractProcessor {

	private String mModuleName;

	@Override
	public Set<String> getSupportedAnnotationTypes() {
		Set<String> annotations = new HashSet<>();
		annotations.add(Navigator.class.getName());
		return annotations;
	}

	@Override
	public synchronized void init(ProcessingEnvironment processingEnv) {
		super.init(processingEnv);

		Map<String, String> options = processingEnv.getOptions();
		if (options != null) {
			// The prefix comes from the annotation processor option moduleName, and only a
			// non-empty value is passed through NameUtil.toClassNamePrefix.
			mModuleName = options.get("moduleName");
			if (mModuleName != null && mModuleName.length() > 0) {
				mModuleName = NameUtil.toClassNamePrefix(mModuleName);
			}
		}
	}

	@Override
	public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
		Set<? extends Element> elements = roundEnvironment
				.getElementsAnnotatedWith(Navigator.class);

		Map<String, String> map = new HashMap<>();
		for (Element element : elements) {
			// Only class elements are kept, so other kinds carrying the annotation are skipped; if
			// two classes share a value, only the one put last stays.
			if (element.getKind() == ElementKind.CLASS) {
				TypeElement typeElement = (TypeElement) element;
				String className = typeElement.getQualifiedName().toString();
				map.put(typeElement.getAnnotation(Navigator.class).value(), className);
			}
		}
		// In later rounds no annotation types are pending, so set is empty and generation is
		// skipped; creating the same file twice through the Filer raises an IOException.
		if (!set.isEmpty()) {
			generateJavaClass(map);
		}
		// Returning true claims the Navigator annotation, so later processors are not offered it.
		return true;
	}

	private void generateJavaClass(Map<String, String> map) {
		TypeSpec.Builder builder = TypeSpec.classBuilder(mModuleName + "NavigatorMap")
				.addJavadoc("This class is generated automatically")
				.addSuperinterface(INavigatorSign.class)
				.addModifiers(Modifier.PUBLIC);

		// 生成常量
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String action = NameUtil.toConstantName(key);
			// A constant that cannot be added is printed and skipped, and the loop goes on with
			// the next value.
			try {
				builder.addField(FieldSpec.builder(String.class, action)
						.initializer("$S", key)
						.addModifiers(Modifier.PUBLIC, Modifier.FINAL, Modifier.STATIC)
						.build());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		builder.addField(FieldSpec.builder(Map.class, "mNavigatorMap")
				.initializer("new $T<>()", TypeNames.ofClass(HashMap.class))
				.addModifiers(Modifier.STATIC)
				.addModifiers(Modifier.PRIVATE)
				.build());

		// 创建getNavigatorMap方法
		MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder("getNavigatorMap")
				.returns(Map.class)
				.addModifiers(Modifier.STATIC)
				.addModifiers(Modifier.PUBLIC);

		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			String action = NameUtil.toConstantName(entry.getKey());

			// The qualified name is split at its last dot, e.g. "com.example.ui.HomeActivity"
			// gives package "com.example.ui" and class "HomeActivity"; a name with no dot gives
			// index -1, and substring then throws.
			int index = value.lastIndexOf(".");
			int maxIndex = value.length();
			String packageName = value.substring(0, index);
			String className = value.substring(index + 1, maxIndex);

			// The constant name is spliced in as raw code, so the statement refers to the field
			// generated above; each call of getNavigatorMap puts the same entries again into the
			// one static map.
			methodBuilder.addStatement("mNavigatorMap.put(" + action + ", $T.class)", TypeNames
					.ofName(packageName, className));
		}
		methodBuilder.addStatement("return mNavigatorMap");
		builder.addMethod(methodBuilder.build());

		try {
			// A failure to write the file is only printed, so the build goes on without the
			// generated class.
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
