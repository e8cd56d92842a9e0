/*
 * Maps language tags to locale codes through the row ids of w_locale, offset by FIRST. getLocaleId
 * adds a missing tag before answering, and getLanguage reverses the offset.
 */
package com.ibm.tyto.jdbc.dao;

import com.galvofen.wsf.triples.v70.beans.metadata.ProfileRegistry;
import com.ibm.tyto.locale.LocaleSupplier;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Numbers language tags in the table <code>w_locale</code>; a tag's locale code is
 * {@link ProfileRegistry#FIRST_LOCALE_CODE} plus its row id.
 */
public class LocaleDao implements LocaleSupplier {

    private static final int FIRST = ProfileRegistry.FIRST_LOCALE_CODE.intValue();

    private JdbcTemplate _jdbcTemplate;

    /**
     * Synchronized, so within this object the look-up, insert and look-up again cannot interleave
     * for the same tag.
     */
    public synchronized Integer getLocaleId(String language) {
        Object[] args = new Object[] {language};
        List ids = _jdbcTemplate.queryForList("SELECT id FROM w_locale WHERE lang = ?", args,
            Integer.class);
        if (ids.isEmpty()) {
            // The table numbers its rows itself, so the tag is read again to learn its new id.
            _jdbcTemplate.update("INSERT INTO w_locale (lang) VALUES (?)", args);
            ids = _jdbcTemplate.queryForList("SELECT id FROM w_locale WHERE lang = ?", args,
                Integer.class);
        }
        // For example, a tag stored with row id 5 gets the code FIRST + 5.
        return Integer.valueOf(FIRST + ((Integer) ids.get(0)).intValue());
    }

    public String getLanguage(Integer localeId) {
        // Subtracts FIRST to get the row id back. A code with no matching row gives null.
        List langs = _jdbcTemplate.queryForList("SELECT lang FROM w_locale WHERE id = ?",
            new Object[] {Integer.valueOf(localeId.intValue() - FIRST)}, String.class);
        return langs.isEmpty() ? null : (String) langs.get(0);
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }
}
