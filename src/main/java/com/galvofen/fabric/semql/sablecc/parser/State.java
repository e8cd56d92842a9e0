/*
 * Holds a parser state number together with a raw node list. Both fields are package-visible and
 * can be changed after construction.
 */
package com.galvofen.fabric.semql.sablecc.parser;

import java.util.ArrayList;

@SuppressWarnings("nls")
final class State {
        int state;
        ArrayList nodes;

        State(int state, ArrayList nodes)
        {
            this.state = state;
            this.nodes = nodes;
        }
    }
