/*
 * Visitor that turns a token's concrete type into a fixed number from 0 to 19, left in index. A
 * caller applies it to a token and then reads index. Each of the twenty overrides writes a
 * distinct value, so one apply identifies the token kind. Types with no override here fall to the
 * AnalysisAdapter default. That default cannot touch this subclass field, so index keeps whatever
 * the previous apply left.
 */
package com.galvofen.fabric.semql.sablecc.parser;

import com.galvofen.fabric.semql.sablecc.analysis.AnalysisAdapter;
import com.galvofen.fabric.semql.sablecc.node.EOF;
import com.galvofen.fabric.semql.sablecc.node.TComma;
import com.galvofen.fabric.semql.sablecc.node.TCommentline;
import com.galvofen.fabric.semql.sablecc.node.TComposed;
import com.galvofen.fabric.semql.sablecc.node.TContent;
import com.galvofen.fabric.semql.sablecc.node.TEndcomment;
import com.galvofen.fabric.semql.sablecc.node.TFor;
import com.galvofen.fabric.semql.sablecc.node.TIdentifier;
import com.galvofen.fabric.semql.sablecc.node.TIn;
import com.galvofen.fabric.semql.sablecc.node.TIs;
import com.galvofen.fabric.semql.sablecc.node.TLcurly;
import com.galvofen.fabric.semql.sablecc.node.TLparan;
import com.galvofen.fabric.semql.sablecc.node.TOf;
import com.galvofen.fabric.semql.sablecc.node.TQuery;
import com.galvofen.fabric.semql.sablecc.node.TQuotedNamespace;
import com.galvofen.fabric.semql.sablecc.node.TRcurly;
import com.galvofen.fabric.semql.sablecc.node.TRparan;
import com.galvofen.fabric.semql.sablecc.node.TStartcomment;
import com.galvofen.fabric.semql.sablecc.node.TUse;
import com.galvofen.fabric.semql.sablecc.node.TVariable;

@SuppressWarnings("nls")
class TokenIndex extends AnalysisAdapter {
        /**
         * Starts at 0, which is also the value for TStartcomment. A fresh instance applied to an
         * unlisted token therefore reads the same as a start-comment token.
         */
        int index;

        @Override
        public void caseTStartcomment(TStartcomment node)
        {
            this.index = 0;
        }

        @Override
        public void caseTEndcomment(TEndcomment node)
        {
            this.index = 1;
        }

        @Override
        public void caseTLcurly(TLcurly node)
        {
            // Example: applying this visitor to a TLcurly leaves index at 2, whatever it held
            // before.
            this.index = 2;
        }

        @Override
        public void caseTRcurly(TRcurly node)
        {
            this.index = 3;
        }

        @Override
        public void caseTCommentline(TCommentline node)
        {
            this.index = 4;
        }

        @Override
        public void caseTContent(TContent node)
        {
            this.index = 5;
        }

        @Override
        public void caseTComposed(TComposed node)
        {
            this.index = 6;
        }

        @Override
        public void caseTFor(TFor node)
        {
            this.index = 7;
        }

        @Override
        public void caseTIn(TIn node)
        {
            this.index = 8;
        }

        @Override
        public void caseTIs(TIs node)
        {
            this.index = 9;
        }

        @Override
        public void caseTOf(TOf node)
        {
            this.index = 10;
        }

        @Override
        public void caseTQuery(TQuery node)
        {
            this.index = 11;
        }

        @Override
        public void caseTUse(TUse node)
        {
            this.index = 12;
        }

        @Override
        public void caseTComma(TComma node)
        {
            this.index = 13;
        }

        @Override
        public void caseTLparan(TLparan node)
        {
            this.index = 14;
        }

        @Override
        public void caseTRparan(TRparan node)
        {
            this.index = 15;
        }

        @Override
        public void caseTIdentifier(TIdentifier node)
        {
            // TIdentifier, TVariable and TQuotedNamespace take 16 to 18, the values just below
            // EOF.
            this.index = 16;
        }

        @Override
        public void caseTVariable(TVariable node)
        {
            this.index = 17;
        }

        @Override
        public void caseTQuotedNamespace(TQuotedNamespace node)
        {
            this.index = 18;
        }

        @Override
        public void caseEOF(EOF node)
        {
            // EOF takes the highest value, 19, so valid results run from 0 to 19 inclusive.
            this.index = 19;
        }
    }
