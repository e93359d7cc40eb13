/*
 * Unchecked exception that carries a message and an optional cause for an invalid definition.
 */
package com.dalveren.apc.core.language;

public class LanguageManager$InvalidDefinitionException extends RuntimeException {
    public LanguageManager$InvalidDefinitionException(String message) {
      super(message);
    }

    public LanguageManager$InvalidDefinitionException(String message, Throwable reason) {
      super(message, reason);
    }
  }
