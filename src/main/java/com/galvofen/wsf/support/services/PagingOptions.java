package com.galvofen.wsf.support.services;

/**
 * Representation of paging options for queries.
 */
public class PagingOptions {

    /**
     * Both fields default to zero.
     */
    private int _pageSize;
    private int _startIndex;
    
}
