package com.ibm.tyto.locale;

/**
 * Gives the language tags of plain literals a number, stored as the literal's type code.
 */
public interface LocaleSupplier {

    Integer getLocaleId(String language);

    /**
     * @return the language tag numbered so, or null.
     */
    String getLanguage(Integer localeId);
}
