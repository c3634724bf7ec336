/*
 * Splits HTML text into tokens, one per getNextToken call, using eight lexical states; each state
 * starts with a matcher for fixed literals and then falls into a set-based NFA. getNextToken reads
 * the first character with beginToken and dispatches on lexicalState. It keeps the longest match
 * recorded in matchedKind and matchedPos, backs the stream up over any extra characters read, and
 * then either returns the token or chains it as a special token onto the next one. The
 * nextLexState table then picks the state for the following call, so openers and closers of tags,
 * comments and declarations switch states as they are seen. All matchers share curChar,
 * matchedKind, matchedPos and the state-set buffers, so one instance can scan only one token at a
 * time.
 */
package org.wellarel.html.parser;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Token manager for HTML input. Each lexical state (comment, script, style,
 * declaration, attribute value, tag content, start tag and default text) has its
 * own literal matcher and NFA.
 */
public class HtmlTokenManager implements TokenManager {

    public PrintStream out = System.out;

    /**
     * Two bitsets of four 64-bit words each, read by inCharSet for characters of 128 or more.
     * nonAsciiMaskLow is indexed by the high byte's word when the high byte is nonzero, and
     * nonAsciiMaskHigh by the low byte's word when the high byte is zero. Each word holds one bit
     * per value in its block of 64.
     */
    static final long[] nonAsciiMaskLow = { 0xfffffffffffffffeL,0xffffffffffffffffL,0xffffffffffffffffL,0xffffffffffffffffL,};
    static final long[] nonAsciiMaskHigh = { 0x0000000000000000L,0x0000000000000000L,0xffffffffffffffffL,0xffffffffffffffffL,};
    /**
     * Flattened runs of NFA state ids; addStateRange and addStatesIfNew take a start and an end
     * index into it. For example, addStatesIfNew(0, 2) in moveNfaComment pushes states 0, 2 and 3,
     * and addStateRange(7, 8) in moveNfaStartTag pushes states 3 and 4.
     */
    static final int[] nfaStateSeq = { 0,2,3,5,6,8,9,3,4,6,7,12,15,};

    /**
     * Fixed image per token kind, indexed by kind. A null entry means the kind's text varies, so
     * makeToken reads the image from the stream instead. fixupTagToken appends the entries for
     * kinds 24 and 25 and reads their lengths, so those two must stay non-null.
     */
    public static final String[] tokenImage = {"", null, null, null, null, null, null, null, null, null,
        null, "<!--", "</", "<!", null, null, null, null, null, null,
        null, ">", "/>", "=", "</", "<", null, null, null, null,
        null, ">", null, null, "<", null, null, "-", null, null,
        null,
    };

    /**
     * Names for lexical states 0 to 7 in index order; lexicalState, nextLexState and
     * setLexicalState all use these indices, and 7 is the starting state.
     */
    public static final String[] lexStateNames = {
        "Comment",
        "Script",
        "Style",
        "Declaration",
        "AttributeValue",
        "ProcessTag",
        "StartTag",
        "DEFAULT",
    };

    /**
     * Lexical state to enter after a token of each kind, indexed by kind; -1 keeps the current
     * state. For example, kind 11 ("<!--") leads to state 0, kind 13 ("<!") to state 3, and kinds
     * 10 and 12 to state 6. No entry is 1 or 2, so those states are entered only when lexicalState
     * is set from outside this table, such as through setLexicalState.
     */
    public static final int[] nextLexState = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
        6, 0, 6, 3, -1, 5, 5, 5, 7, -1, 
        -1, 7, 7, 4, 6, 6, -1, -1, 5, -1, 
        -1, 7, 7, -1, -1, -1, 7, -1, -1, -1, 
        7, 
    };
    /**
     * Bitset over kinds with one bit per kind in 64-bit words, tested as word kind >> 6, bit kind
     * & 63. Bits 0, 9 to 18, 20 to 26 and 28 to 40 are set, so tokens of those kinds are handed to
     * the caller.
     */
    static final long[] returnTokenKinds = {
        0x1fff7f7fe01L, 
    };
    static final long[] specialTokenKinds = {
        0x8080000L, 
    };
    /**
     * Kinds that are collected as special tokens and attached to the next returned token. Only
     * bits 19 and 27 are set: kind 19 comes from the state-5 NFA and kind 27 from the state-4 NFA,
     * and neither is in returnTokenKinds.
     */
    static final long[] skipTokenKinds = {
        0x8080000L, 
    };

    /** the input stream we are reading from */
    protected CharStream charStream;

    /**
     * For each NFA state, the round in which it was last pushed. addStateIfNew compares this with
     * round, so a state enters the next set at most once per character through that method. The
     * size is 16 to fit the largest NFA, moveNfaCommentBody2, whose states are 0 to 15.
     */
    private final int[] stateSetRounds = new int[16];
    /**
     * Holds two state sets of up to 16 entries each. Each NFA step reads the current set from one
     * half and pushes successors into the other, and then the halves swap roles.
     */
    private final int[] stateSetStack = new int[32];
    /**
     * Scratch text for the current token. getNextToken clears it and textLength on every call, and
     * fixupTagToken appends a literal image to it and records that image's length in imageLength.
     */
    private final StringBuffer textBuffer = new StringBuffer();
    private StringBuffer currentText = textBuffer;
    private int textLength;
    private int imageLength;

    /**
     * Last character read from charStream. Every entry matcher reads it first, and each matcher
     * leaves it holding the character that stopped the scan.
     */
    protected char curChar;

    /**
     * Index of the current lexical state into lexStateNames, starting at 7; getNextToken updates
     * it from nextLexState after each matched token.
     */
    int lexicalState = 7;
    int defaultLexState = 7;
    int stateSetCount;
    int round;
    /**
     * Best match so far for the token being scanned: matchedPos is the zero-based index of its
     * last character and matchedKind its kind, with 0x7fffffff meaning no match yet. Where an NFA
     * guards with if (kind > n), the smaller kind wins when two matches end at the same position.
     */
    int matchedPos;
    int matchedKind;

    /**
     * Called when the literal chain for "<!--", "</" and "<!" stops short. If any of kinds 11 to
     * 13 (mask 0x3800L) is still live after only the first character, the lone '<' is recorded as
     * kind 10, and NFA state 5 is returned so moveNfaComment can still extend it. Every other
     * position returns -1, meaning no NFA state to resume from.
     */
    private final int stopStringLiteralDfa0(int pos, long active0)
    {
      switch (pos)
      {
        case 0:
          if ((active0 & 0x3800L) != 0L)
          {
            matchedKind = 10;
            return 5;
          }
          return -1;
        default :
          return -1;
      }
    }
    /**
     * Resumes the state-7 NFA after a literal mismatch. The start state comes from
     * stopStringLiteralDfa0, and the NFA begins at pos + 1 with curChar already holding the
     * character that broke the literal. A -1 start state adds nothing, so the NFA returns after
     * that one character and the literal's earlier result stands.
     */
    private final int startNfaAt(int pos, long active0)
    { 
      return moveNfaComment(stopStringLiteralDfa0(pos, active0), pos + 1); 
    }

    /**
     * Records a finished literal match ending at pos and returns pos + 1, the number of characters
     * consumed. getNextToken compares that count with matchedPos to decide how far to back up.
     */
    private int stopAtPos(int pos, int kind)
    {
      matchedKind = kind;
      matchedPos = pos;
      return pos + 1;
    }

    /**
     * Entry for state 7. A '<' (60) starts the literal chain with kinds 11, 12 and 13 all live;
     * any other character goes straight to the NFA at state 4.
     */
    private int matchDefaultStart()
    {
      switch(curChar)
      {
        case 60:
          return matchCommentStart(0x3800L);
        default : 
          return moveNfaComment(4, 0);
      }
    }
    /**
     * Reads the character after '<'. A '!' records "<!" (kind 13) at position 1 and keeps only
     * kind 11 live for "<!--", and a '/' finishes "</" as kind 12. At end of input the partial '<'
     * is recorded through stopStringLiteralDfa0 and 1 is returned as the count read.
     */
    private int matchCommentStart(long active0)
    {
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopStringLiteralDfa0(0, active0);
        return 1;
      }
      switch(curChar)
      {
        case 33:
          if ((active0 & 0x2000L) != 0L)
          {
            matchedKind = 13;
            matchedPos = 1;
          }
          return matchCommentOpen(active0, 0x800L);
        case 47:
          if ((active0 & 0x1000L) != 0L)
            return stopAtPos(1, 12);
          break;
        default :
          break;
      }
      return startNfaAt(0, active0);
    }
    /**
     * Each literal step ANDs the kinds still live (old0) with those the next character can
     * continue (active0); if none remain, the NFA resumes from the previous position. Here the
     * third character must be '-'. For "<!D" the NFA takes 'D' with no state, "<!" stays as kind
     * 13 at position 1, and getNextToken backs up one character.
     */
    private int matchCommentOpen(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startNfaAt(0, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopStringLiteralDfa0(1, active0);
        return 2;
      }
      switch(curChar)
      {
        case 45:
          return matchCommentDash(active0, 0x800L);
        default : 
          return startNfaAt(1, active0);
      }
    }
    /**
     * A second '-' completes "<!--" as kind 11 at position 3, which leads to state 0. For "<!-x"
     * the chain falls back, the NFA returns 4 with the "<!" match still at position 1, and the
     * stream is backed up 4 - 1 - 1 = 2 characters.
     */
    private int matchCommentDash(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startNfaAt(1, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopStringLiteralDfa0(2, active0);
        return 3;
      }
      switch(curChar)
      {
        case 45:
          if ((active0 & 0x800L) != 0L)
            return stopAtPos(3, 11);
          break;
        default : 
          break;
      }
      return startNfaAt(2, active0);
    }
    /**
     * Runs the state-7 NFA from startState at curPos, one character per loop, and returns how many
     * characters it read. Each step walks the current state set, and every state that accepts
     * curChar may set kind and push successor states. After the walk, any kind found becomes the
     * best match at curPos, so later steps can only make the match longer. The loop ends when no
     * successor was pushed or input runs out.
     */
    private int moveNfaComment(int startState, int curPos)
    { 
      int startsAt = 0;
      // The second half of stateSetStack starts at 8, this NFA's state count. startsAt and
      // stateSetCount trade values each step, so sets alternate between [0, 8) and [8, 16).
      stateSetCount = 8;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        // round ticks once per character and marks which states were pushed in this step; before
        // it can overflow, resetRounds restarts it and clears every mark.
        if (++round == 0x7fffffff)
          resetRounds(); 
        // Characters below 64 are tested against 64-bit masks at bit curChar. Codes 64 to 127 use
        // bit curChar - 64 in the next branch, and larger codes go through inCharSet.
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              // State 4 is the start for ordinary text. Characters in the first mask begin a
              // kind-14 run that state 7 carries on, characters in 0x2400L give kind 9 at once,
              // and '<' pushes state 5. Separately, characters in 0x100000200L push states 0, 2
              // and 3, while '<' gives kind 10 and CR (13) pushes state 1. A run of those
              // characters ending in a line break can therefore become one kind-9 token, because 9
              // beats 14 at the same end position.
              case 4:
                if ((0xefffffffffffdbffL & l) != 0L)
                {
                  if (kind > 14)
                    kind = 14;
                  addStateIfNew(7);
                }
                else if ((0x2400L & l) != 0L)
                {
                  if (kind > 9)
                    kind = 9;
                }
                else if (curChar == 60)
                  stateSetStack[ stateSetCount++] = 5;
                if ((0x100000200L & l) != 0L)
                  addStatesIfNew(0, 2);
                else if (curChar == 60)
                {
                  if (kind > 10)
                    kind = 10;
                }
                else if (curChar == 13)
                  stateSetStack[ stateSetCount++] = 1;
                break;
              // States 0, 2 and 3 follow the 0x100000200L run. State 0 extends the run, state 2
              // waits for a CR and hands over to state 1, which needs an LF (10) to end a kind-9
              // token, and state 3 ends one on any 0x2400L character.
              case 0:
                if ((0x100000200L & l) != 0L)
                  addStatesIfNew(0, 2);
                break;
              case 1:
                if (curChar == 10 && kind > 9)
                  kind = 9;
                break;
              case 2:
                if (curChar == 13)
                  stateSetStack[ stateSetCount++] = 1;
                break;
              case 3:
                if ((0x2400L & l) != 0L && kind > 9)
                  kind = 9;
                break;
              // State 5 follows a '<' and accepts only '?' (63), so "<?" becomes a kind-10 token
              // of length 2.
              case 5:
                if (curChar == 63 && kind > 10)
                  kind = 10;
                break;
              case 7:
                if ((0xefffffffffffdbffL & l) == 0L)
                  break;
                if (kind > 14)
                  kind = 14;
                addStateIfNew(7);
                break;
              case 6:
                if (curChar == 60)
                  stateSetStack[ stateSetCount++] = 5;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          // Every code from 64 to 127 continues a kind-14 run from states 4 and 7, with no mask
          // test.
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 4:
              case 7:
                kind = 14;
                addStateIfNew(7);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          // Above 127, the character is split into its high and low bytes. Each byte is reduced to
          // a word index (byte >> 6) and a bit (byte & 63), which inCharSet checks against the
          // masks.
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 4:
              case 7:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 14)
                  kind = 14;
                addStateIfNew(7);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        // A kind found in this step makes the current position the longest match so far, and kind
        // is reset for the next character.
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        // Swaps the two halves: i becomes the end of the newly pushed set and startsAt its start.
        // If they are equal, no state survived this character, so the count of characters read is
        // returned.
        if ((i = stateSetCount) == (startsAt = 8 - (stateSetCount = startsAt)))
          return curPos;
        // End of input also stops the NFA, and whatever match was already recorded is kept.
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Literal fallback for state 2. No prefix of the closing literal leaves a state to resume
     * from, so every position gives -1 and the partial text keeps the kind-34 match of the lone
     * '<'.
     */
    private final int stopLiteralDfa1(int pos, long active0)
    {
      switch (pos)
      {
        default :
          return -1;
      }
    }
    /**
     * Resumes moveNfaAttrValue after a literal mismatch; the parameter named kind carries the
     * position. With the -1 start state from stopLiteralDfa1, the NFA takes the breaking character
     * without matching, so the mismatch only adds to the count that gets backed up.
     */
    private final int startLiteralDfa1(int kind, long active0)
    {
      return moveNfaAttrValue(stopLiteralDfa1(kind, active0), kind + 1);
    }

    /**
     * Entry for state 2. A '<' is recorded at once as kind 34 of length 1. The chain then tries
     * for '/', the letters S, T, Y, L and E in either case, and '>', which together form kind 32
     * and lead back to state 7. Any other first character goes to the NFA at state 1.
     */
    private int matchStyleStart()
    {
      switch(curChar)
      {
        case 60:
          matchedKind = 34; 
          return matchStyleEnd(0x100000000L);
        default : 
          return moveNfaAttrValue(1, 0); 
      }
    }
    /**
     * If input ends right after '<', 1 is returned and the kind-34 match stands.
     */
    private int matchStyleEnd(long active0)
    {
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(0, active0);
        return 1;
      }
      switch(curChar)
      {
        case 47:
          return matchStyleEndS(active0, 0x100000000L);
        default : 
          return startLiteralDfa1(0, active0);
      }
    }
    /**
     * For "</sx" the chain fails at 'x' in matchStyleEndT, and the NFA reads 'x' with no state and
     * returns 4. getNextToken then backs up 3 characters, so only the '<' is taken, as kind 34.
     */
    private int matchStyleEndS(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa1(0, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(1, active0);
        return 2;
      }
      switch(curChar)
      {
        // Each letter of the chain has two case labels, upper and lower case, so mixed-case
        // closers match the same way.
        case 83:
        case 115:
          return matchStyleEndT(active0, 0x100000000L);
        default : 
          return startLiteralDfa1(1, active0);
      }
    }
    private int matchStyleEndT(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa1(1, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(2, active0);
        return 3;
      }
      switch(curChar)
      {
        case 84:
        case 116:
          return matchStyleEndY(active0, 0x100000000L);
        default : 
          return startLiteralDfa1(2, active0);
      }
    }
    private int matchStyleEndY(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa1(2, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(3, active0);
        return 4;
      }
      switch(curChar)
      {
        case 89:
        case 121:
          return matchStyleEndL(active0, 0x100000000L);
        default : 
          return startLiteralDfa1(3, active0);
      }
    }
    private int matchStyleEndL(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa1(3, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(4, active0);
        return 5;
      }
      switch(curChar)
      {
        case 76:
        case 108:
          return matchStyleEndE(active0, 0x100000000L);
        default : 
          return startLiteralDfa1(4, active0);
      }
    }
    private int matchStyleEndE(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa1(4, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(5, active0);
        return 6;
      }
      switch(curChar)
      {
        case 69:
        case 101:
          return matchStyleEndClose(active0, 0x100000000L);
        default : 
          return startLiteralDfa1(5, active0);
      }
    }
    /**
     * The final '>' completes kind 32 at position 7, a token of 8 characters. Any other character
     * falls back to the NFA, and the match drops back to the lone '<' at position 0.
     */
    private int matchStyleEndClose(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa1(5, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa1(6, active0);
        return 7;
      }
      switch(curChar)
      {
        case 62:
          if ((active0 & 0x100000000L) != 0L)
            return stopAtPos(7, 32);
          break;
        default : 
          break;
      }
      return startLiteralDfa1(6, active0);
    }
    /**
     * NFA for the body text of state 2; it has the same 11 states and transitions as
     * moveNfaDoctypeOrEnd. From state 1, characters in the first mask begin a kind-35 run on state
     * 3, those in 0x8400000000L give a one-character kind 35, and those in 0x2400L give kind 33,
     * as does CR (13) followed by LF (10) through state 0. A single quote (39) pushes states 8 and
     * 9, and a double quote (34) pushes 5 and 6.
     */
    private int moveNfaAttrValue(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 11;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 1:
                if ((0xefffff7bffffdbffL & l) != 0L)
                {
                  if (kind > 35)
                    kind = 35;
                  addStateIfNew(3);
                }
                else if ((0x8400000000L & l) != 0L)
                {
                  if (kind > 35)
                    kind = 35;
                }
                else if ((0x2400L & l) != 0L)
                {
                  if (kind > 33)
                    kind = 33;
                }
                if (curChar == 39)
                  addStatePair(8, 9);
                else if (curChar == 34)
                  addStatePair(5, 6);
                else if (curChar == 13)
                  stateSetStack[ stateSetCount++] = 0;
                break;
              case 0:
                if (curChar == 10 && kind > 33)
                  kind = 33;
                break;
              case 2:
                if ((0x2400L & l) != 0L && kind > 33)
                  kind = 33;
                break;
              case 3:
                if ((0xefffff7bffffdbffL & l) == 0L)
                  break;
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              // States 5 and 8 stay inside a quoted string and refuse their own quote and 0x2400L
              // characters; states 6 and 9 end the string with kind 35 when the matching quote
              // arrives. Traced through these states, a double-quoted single letter becomes kind
              // 35 at position 2, a token of length 3.
              case 5:
                if ((~0x400002400L & l) != 0L)
                  addStatePair(5, 6);
                break;
              case 6:
                if (curChar == 34 && kind > 35)
                  kind = 35;
                break;
              case 8:
                if ((~0x8000002400L & l) != 0L)
                  addStatePair(8, 9);
                break;
              case 9:
                if (curChar == 39 && kind > 35)
                  kind = 35;
                break;
              case 4:
                if (curChar == 34)
                  addStatePair(5, 6);
                break;
              case 7:
                if (curChar == 39)
                  addStatePair(8, 9);
                break;
              case 10:
                if ((0x8400000000L & l) != 0L && kind > 35)
                  kind = 35;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 3:
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              case 8:
                // For codes 64 to 127 the quoted-string states always continue. addStateRange(5,
                // 6) pushes nfaStateSeq[5] and [6], which are states 8 and 9, and addStateRange(3,
                // 4) pushes states 5 and 6. Unlike addStatePair, these pushes skip the round
                // check.
                addStateRange(5, 6);
                break;
              case 5:
                addStateRange(3, 4);
                break;
              case 1:
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 3:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              case 8:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(5, 6);
                break;
              case 5:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(3, 4);
                break;
              case 1:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 11 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Entry for state 3. A '>' alone is kind 31, which leads back to state 7; anything else starts
     * a kind-30 run in moveNfaRaw.
     */
    private int matchDeclStart()
    {
      switch(curChar)
      {
        case 62:
          return stopAtPos(0, 31);
        default : 
          return moveNfaRaw(0, 0);
      }
    }
    /**
     * One-state NFA for declaration text: state 0 loops on itself and sets kind 30 for each
     * character it accepts. Below 64, the mask 0xbfffffffffffffffL has only bit 62 clear, the '>'
     * that matchDeclStart handles, so the run stops just before it. Codes 64 to 127 always
     * continue, and higher codes follow inCharSet. For "abc def>" the token is the 7 characters
     * before '>'.
     */
    private int moveNfaRaw(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 1;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
                if ((0xbfffffffffffffffL & l) == 0L)
                  break;
                kind = 30;
                stateSetStack[ stateSetCount++] = 0;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
                kind = 30;
                stateSetStack[ stateSetCount++] = 0;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 30)
                  kind = 30;
                stateSetStack[ stateSetCount++] = 0;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 1 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Literal fallback for state 1, shaped like stopLiteralDfa1: every position yields -1, so
     * startLiteralDfa2 runs the NFA with no state and the lone '<' stays the match.
     */
    private final int stopLiteralDfa2(int pos, long active0)
    {
      switch (pos)
      {
        default :
          return -1;
      }
    }
    private final int startLiteralDfa2(int kind, long active0)
    {
      return moveNfaDoctypeOrEnd(stopLiteralDfa2(kind, active0), kind + 1);
    }

    /**
     * Entry for state 1, built like matchStyleStart. A '<' is kind 34 at once. The chain of '<',
     * '/', the letters S, C, R, I, P and T in either case, and '>' forms kind 40, which leads back
     * to state 7.
     */
    private int matchScriptStart()
    {
      switch(curChar)
      {
        case 60:
          matchedKind = 34;
          return matchScriptEnd(0x10000000000L);
        default : 
          return moveNfaDoctypeOrEnd(1, 0); 
      }
    }
    private int matchScriptEnd(long active0)
    {
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(0, active0);
        return 1;
      }
      switch(curChar)
      {
        case 47:
          return matchScriptEndS(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(0, active0);
      }
    }
    private int matchScriptEndS(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(0, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(1, active0);
        return 2;
      }
      switch(curChar)
      {
        case 115:
        case 83:
          return matchScriptEndC(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(1, active0);
      }
    }
    private int matchScriptEndC(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(1, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(2, active0);
        return 3;
      }
      switch(curChar)
      {
        case 67:
        case 99:
          return matchScriptOrStyleFifth(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(2, active0);
      }
    }
    private int matchScriptOrStyleFifth(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(2, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(3, active0);
        return 4;
      }
      switch(curChar)
      {
        case 82:
        case 114:
          return matchScriptOrStyleSecondR(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(3, active0);
      }
    }
    private int matchScriptOrStyleSecondR(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(3, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(4, active0);
        return 5;
      }
      switch(curChar)
      {
        case 73:
        case 105:
          return matchScriptEndP(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(4, active0);
      }
    }
    private int matchScriptEndP(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(4, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(5, active0);
        return 6;
      }
      switch(curChar)
      {
        case 80:
        case 112:
          return matchScriptEndT(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(5, active0);
      }
    }
    private int matchScriptEndT(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(5, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(6, active0);
        return 7;
      }
      switch(curChar)
      {
        case 84:
        case 116:
          return matchScriptEndClose(active0, 0x10000000000L);
        default : 
          return startLiteralDfa2(6, active0);
      }
    }
    /**
     * A '>' completes kind 40 at position 8, a 9-character token. If input ends first, 8 is
     * returned and the lone '<' remains the match.
     */
    private int matchScriptEndClose(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa2(6, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa2(7, active0);
        return 8;
      }
      switch(curChar)
      {
        case 62:
          if ((active0 & 0x10000000000L) != 0L)
            return stopAtPos(8, 40);
          break;
        default : 
          break;
      }
      return startLiteralDfa2(7, active0);
    }
    /**
     * NFA for the body text of state 1, with the same states and transitions as moveNfaAttrValue.
     * It gives kind 35 for text runs, quoted strings and single 0x8400000000L characters, and kind
     * 33 for line breaks.
     */
    private int moveNfaDoctypeOrEnd(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 11;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 1:
                if ((0xefffff7bffffdbffL & l) != 0L)
                {
                  if (kind > 35)
                    kind = 35;
                  addStateIfNew(3);
                }
                else if ((0x8400000000L & l) != 0L)
                {
                  if (kind > 35)
                    kind = 35;
                }
                else if ((0x2400L & l) != 0L)
                {
                  if (kind > 33)
                    kind = 33;
                }
                if (curChar == 39)
                  addStatePair(8, 9);
                else if (curChar == 34)
                  addStatePair(5, 6);
                else if (curChar == 13)
                  stateSetStack[ stateSetCount++] = 0;
                break;
              case 0:
                if (curChar == 10 && kind > 33)
                  kind = 33;
                break;
              case 2:
                if ((0x2400L & l) != 0L && kind > 33)
                  kind = 33;
                break;
              case 3:
                if ((0xefffff7bffffdbffL & l) == 0L)
                  break;
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              case 5:
                if ((~0x400002400L & l) != 0L)
                  addStatePair(5, 6);
                break;
              case 6:
                if (curChar == 34 && kind > 35)
                  kind = 35;
                break;
              case 8:
                if ((~0x8000002400L & l) != 0L)
                  addStatePair(8, 9);
                break;
              case 9:
                if (curChar == 39 && kind > 35)
                  kind = 35;
                break;
              case 4:
                if (curChar == 34)
                  addStatePair(5, 6);
                break;
              case 7:
                if (curChar == 39)
                  addStatePair(8, 9);
                break;
              case 10:
                if ((0x8400000000L & l) != 0L && kind > 35)
                  kind = 35;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 3:
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              case 8:
                addStateRange(5, 6);
                break;
              case 5:
                addStateRange(3, 4);
                break;
              case 1:
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 3:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              case 8:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(5, 6);
                break;
              case 5:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(3, 4);
                break;
              case 1:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 35)
                  kind = 35;
                addStateIfNew(3);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 11 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Fallback in state 6 for a partial SCRIPT or STYLE prefix. While either keyword is live
     * (0x18000L, kinds 15 and 16), the letters read so far are recorded as a kind-17 tag name
     * ending at pos. NFA state 1 is returned so moveNfaTagName can keep extending the name. At pos
     * 4 a live 0x10000L bit returns state 1 without recording a new match.
     */
    private final int stopLiteralDfa6(int pos, long active0)
    {
      switch (pos)
      {
        case 0:
          if ((active0 & 0x18000L) != 0L)
          {
            matchedKind = 17;
            return 1;
          }
          return -1;
        case 1:
          if ((active0 & 0x18000L) != 0L)
          {
            matchedKind = 17;
            matchedPos = 1;
            return 1;
          }
          return -1;
        case 2:
          if ((active0 & 0x18000L) != 0L)
          {
            matchedKind = 17;
            matchedPos = 2;
            return 1;
          }
          return -1;
        case 3:
          if ((active0 & 0x18000L) != 0L)
          {
            matchedKind = 17;
            matchedPos = 3;
            return 1;
          }
          return -1;
        case 4:
          if ((active0 & 0x10000L) != 0L)
            return 1;
          if ((active0 & 0x8000L) != 0L)
          {
            matchedKind = 17;
            matchedPos = 4;
            return 1;
          }
          return -1;
        default :
          return -1;
      }
    }
    private final int startLiteralDfa6(int pos, long active0)
    {
      return moveNfaTagName(stopLiteralDfa6(pos, active0), pos + 1);
    }

    // Matches the SCRIPT and STYLE tag names case-insensitively
    private int matchScriptOrStyle()
    {
      // Entry for state 6. Both keywords start with S, so 's' or 'S' keeps kinds 15 and 16 live.
      // Any other first character goes to the tag-name NFA at state 0; if that matches nothing,
      // getNextToken makes the lone character kind 18, which leads back to state 7.
      switch(curChar)
      {
        case 83:
        case 115:
          return matchKeywordSecondChar(0x18000L);
        default : 
          return moveNfaTagName(0, 0);
      }
    }
    /**
     * The second letter splits the keywords: C keeps only kind 15 and T only kind 16. If input
     * ends after the S, stopLiteralDfa6 records it as a kind-17 name and 1 is returned.
     */
    private int matchKeywordSecondChar(long active0)
    {
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa6(0, active0);
        return 1;
      }
      switch(curChar)
      {
        case 67:
        case 99:
          return matchKeywordThirdChar(active0, 0x8000L);
        case 84:
        case 116:
          return matchKeywordThirdChar(active0, 0x10000L);
        default : 
          return startLiteralDfa6(0, active0);
      }
    }
    /**
     * For "SCRIB" the chain reaches matchKeywordFifthChar, where 'B' fails. stopLiteralDfa6(3)
     * records kind 17 at position 3, and moveNfaTagName takes 'B' from state 1, so the whole word
     * becomes kind 17 of length 5.
     */
    private int matchKeywordThirdChar(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa6(0, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa6(1, active0);
        return 2;
      }
      switch(curChar)
      {
        case 82:
        case 114:
          return matchKeywordFourthChar(active0, 0x8000L);
        case 89:
        case 121:
          return matchKeywordFourthChar(active0, 0x10000L);
        default : 
          return startLiteralDfa6(1, active0);
      }
    }
    private int matchKeywordFourthChar(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa6(1, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa6(2, active0);
        return 3;
      }
      switch(curChar)
      {
        case 73:
        case 105:
          return matchKeywordFifthChar(active0, 0x8000L);
        case 76:
        case 108:
          return matchKeywordFifthChar(active0, 0x10000L);
        default : 
          return startLiteralDfa6(2, active0);
      }
    }
    private int matchKeywordFifthChar(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa6(2, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa6(3, active0);
        return 4;
      }
      // STYLE finishes here at position 4 as kind 16, but stopAtPosAndMoveNfaTagName keeps
      // scanning. "STYLES" therefore becomes a kind-17 name of length 6 instead of kind 16.
      switch(curChar)
      {
        case 69:
        case 101:
          if ((active0 & 0x10000L) != 0L)
            return stopAtPosAndMoveNfaTagName(4, 16, 1);
          break;
        case 80:
        case 112:
          return matchKeywordSixthChar(active0, 0x8000L);
        default : 
          break;
      }
      return startLiteralDfa6(3, active0);
    }
    private int matchKeywordSixthChar(long old0, long active0)
    {
      if (((active0 &= old0)) == 0L)
        return startLiteralDfa6(3, old0); 
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa6(4, active0);
        return 5;
      }
      switch(curChar)
      {
        case 84:
        case 116:
          if ((active0 & 0x8000L) != 0L)
            return stopAtPosAndMoveNfaTagName(5, 15, 1);
          break;
        default : 
          break;
      }
      return startLiteralDfa6(4, active0);
    }
    /**
     * Records a keyword match at pos, then reads on and lets the tag-name NFA try for a longer
     * name from state 1. If input ends, the keyword match stands and pos + 1 is returned.
     */
    private int stopAtPosAndMoveNfaTagName(int pos, int kind, int state)
    {
      matchedKind = kind;
      matchedPos = pos;
      try { curChar = charStream.readChar(); }
      catch(IOException e) { return pos + 1; }
      return moveNfaTagName(state, pos + 1);
    }
    /**
     * Two-state NFA for tag names, kind 17. State 0 accepts only codes 64 to 127 in mask
     * 0x7fffffe87fffffeL, so a name must start there. State 1 continues on that mask or, below 64,
     * on 0x7ff600000000000L. Codes above 127 have no transition, so they end a name.
     */
    private int moveNfaTagName(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 2;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 1:
                // kind is set to 17 without the smaller-kind test; 17 is the only kind this NFA
                // produces.
                if ((0x7ff600000000000L & l) == 0L)
                  break;
                kind = 17;
                stateSetStack[ stateSetCount++] = 1;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
              case 1:
                if ((0x7fffffe87fffffeL & l) == 0L)
                  break;
                if (kind > 17)
                  kind = 17;
                addStateIfNew(1);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 2 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Literal fallback for state 5: every position gives -1, so a failed "/>" or "</" leaves only
     * the partial text for the NFA to finish without a state.
     */
    private final int stopLiteralDfa4(int pos, long active0)
    {
      switch (pos)
      {
        default :
          return -1;
      }
    }
    private final int startLiteralDfa4(int kind, long active0)
    {
      return moveNfaProcessTag(stopLiteralDfa4(kind, active0), kind + 1);
    }

    /**
     * Entry for state 5. '=' is kind 23 and leads to state 4, and '>' is kind 21 and leads to
     * state 7. '/' tries for "/>" (kind 22), and '<' is recorded as kind 25 before trying for "</"
     * (kind 24). fixupTagToken later splits tokens of kinds 24 and 25. Other characters go to
     * moveNfaProcessTag at state 1.
     */
    private int matchTagStart()
    {
      switch(curChar)
      {
        default : 
          return moveNfaProcessTag(1, 0);
        case 47:
          return matchSlashGreater(0x400000L);
        case 60:
          matchedKind = 25;
          return matchSlashGreater(0x1000000L);
        case 61:
          return stopAtPos(0, 23);
        case 62:
          return stopAtPos(0, 21);
      }
    }
    /**
     * For "/x" nothing matches: the NFA takes 'x' with no state and returns 2. getNextToken then
     * sees matchedPos 0 with no kind, makes the lone '/' kind 26 and backs up one character.
     */
    private int matchSlashGreater(long active0)
    {
      try { curChar = charStream.readChar(); }
      catch (IOException e) {
        stopLiteralDfa4(0, active0);
        return 1;
      }
      switch(curChar)
      {
        case 47:
          if ((active0 & 0x1000000L) != 0L)
            return stopAtPos(1, 24);
          break;
        case 62:
          if ((active0 & 0x400000L) != 0L)
            return stopAtPos(1, 22);
          break;
        default : 
          break;
      }
      return startLiteralDfa4(0, active0);
    }
    /**
     * Three-state NFA inside a tag. States 0 and 1 accept characters in 0x100002600L and loop
     * through state 0, giving kind 19, which getNextToken keeps as a special token. States 1 and 2
     * accept the 64-to-127 mask to start or continue a kind-20 name, and state 2 also continues
     * below 64 on 0x7ff600000000000L. Codes above 127 have no transition.
     */
    private int moveNfaProcessTag(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 3;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
              case 1:
                if ((0x100002600L & l) == 0L)
                  break;
                kind = 19;
                addStateIfNew(0);
                break;
              case 2:
                if ((0x7ff600000000000L & l) == 0L)
                  break;
                kind = 20;
                stateSetStack[ stateSetCount++] = 2;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 2:
              case 1:
                if ((0x7fffffe87fffffeL & l) == 0L)
                  break;
                if (kind > 20)
                  kind = 20;
                addStateIfNew(2);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 3 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Entry for state 4. There are no literals, so the NFA starts directly at state 0. A single
     * character it cannot match becomes kind 29 in getNextToken, which leaves the state unchanged.
     */
    private int matchAttrStart()
    {
      return moveNfaStartTag(0, 0);
    }
    /**
     * NFA for an attribute value. From state 0, characters in 0xbfffff7affffd9ffL begin an
     * unquoted kind-28 run on state 1, and characters in 0x100002600L give kind 27, a special
     * token. A single quote (39) opens a quoted value through states 6 and 7, and a double quote
     * (34) through states 3 and 4. Kind 28 leads back to state 5.
     */
    private int moveNfaStartTag(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 8;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
                if ((0xbfffff7affffd9ffL & l) != 0L)
                {
                  if (kind > 28)
                    kind = 28;
                  addStateIfNew(1);
                }
                else if ((0x100002600L & l) != 0L)
                {
                  if (kind > 27)
                    kind = 27;
                }
                else if (curChar == 39)
                {
                  addStatePair(6, 7);
                }
                else if (curChar == 34)
                {
                  addStatePair(3, 4);
                }
                break;
              case 1:
                if ((0xbfffff7affffd9ffL & l) == 0L)
                  break;
                if (kind > 28)
                  kind = 28;
                addStateIfNew(1);
                break;
              // States 3 and 6 stay inside the quotes on anything but their own closing quote, and
              // states 4 and 7 end the value with kind 28 when it arrives. Only the quote itself
              // is excluded, so a single-quoted x y is one kind-28 token of length 5, space
              // included.
              case 3:
                if ((~0x400000000L & l) != 0L)
                  addStatePair(3, 4);
                break;
              case 5:
                if (curChar == 39)
                  addStatePair(6, 7);
                break;
              case 7:
                if (curChar == 39 && kind > 28)
                  kind = 28;
                break;
              case 6:
                if ((~0x8000000000L & l) != 0L)
                  addStatePair(6, 7);
                break;
              case 4:
                if (curChar == 34 && kind > 28)
                  kind = 28;
                break;
              case 2:
                if (curChar == 34)
                  addStatePair(3, 4);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 3:
                // addStateRange(7, 8) pushes states 3 and 4, and addStateRange(9, 10) pushes
                // states 6 and 7, so a quoted value carries on through codes 64 to 127.
                addStateRange(7, 8);
                break;
              case 0:
              case 1:
                if (kind > 28)
                  kind = 28;
                addStateIfNew(1);
                break;
              case 6:
                addStateRange(9, 10);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 0:
              case 1:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 28)
                  kind = 28;
                addStateIfNew(1);
                break;
              case 3:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(7, 8);
                break;
              case 6:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(9, 10);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 8 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    /**
     * Entry for state 0. A '-' is recorded as kind 37 at position 0, and the NFA continues from
     * state 12 to look for a closing sequence; any other character starts moveNfaCommentBody2 at
     * state 1.
     */
    private int matchDashStartOrEmpty()
    {
      switch(curChar)
      {
        case 45:
          return moveNfaCommentBody(0, 37, 12);
        default : 
          return moveNfaCommentBody2(1, 0);
      }
    }
    /**
     * Records the kind-37 dash before reading further, so a '-' followed by nothing that closes,
     * or by end of input, is still a token of length 1.
     */
    private int moveNfaCommentBody(int pos, int kind, int state)
    {
      matchedKind = kind;
      matchedPos = pos;
      try { curChar = charStream.readChar(); }
      catch(IOException e) { return pos + 1; }
      return moveNfaCommentBody2(state, pos + 1);
    }
    /**
     * Sixteen-state NFA for comment text. From state 12, '>' gives kind 36 and '-' pushes states
     * 13 and 14; state 13 loops on spaces (32), and state 14 gives kind 36 on '>'. So "-->" is
     * kind 36 at position 2, and "->" and "-- >" also close the comment; kind 36 leads to state 7.
     * From state 1 the rest follows the script body NFA, with kind 39 for text and quoted strings
     * and kind 38 for line breaks.
     */
    private int moveNfaCommentBody2(int startState, int curPos)
    { 
      int startsAt = 0;
      stateSetCount = 16;
      int i = 1;
      stateSetStack[0] = startState;
      int kind = 0x7fffffff;
      for (;;)
      {
        if (++round == 0x7fffffff)
          resetRounds(); 
        if (curChar < 64)
        {
          long l = 1L << curChar;
          do
          {
            switch(stateSetStack[--i])
            {
              case 12:
                if (curChar == 62)
                {
                  if (kind > 36)
                    kind = 36;
                }
                else if (curChar == 45)
                {
                  addStatePair(13, 14);
                }
                break;
              case 0:
                if (curChar == 10 && kind > 38)
                  kind = 38;
                break;
              case 1:
                // Characters outside 0x208400002400L extend a kind-39 run. The else branches give
                // kind 39 for single 0x8400000000L characters and kind 38 for 0x2400L characters,
                // and for '-' (45) push states 12 and 15 through addStateRange(11, 12).
                if ((~0x208400002400L & l) != 0L)
                {
                  if (kind > 39)
                    kind = 39;
                  addStateIfNew(3);
                }
                else if ((0x8400000000L & l) != 0L)
                {
                  if (kind > 39)
                    kind = 39;
                }
                else if ((0x2400L & l) != 0L)
                {
                  if (kind > 38)
                    kind = 38;
                }
                else if (curChar == 45)
                  addStateRange(11, 12);
                if (curChar == 39)
                  addStatePair(8, 9);
                else if (curChar == 34)
                  addStatePair(5, 6);
                else if (curChar == 13)
                  stateSetStack[ stateSetCount++] = 0;
                break;
              case 2:
                if ((0x2400L & l) != 0L && kind > 38)
                  kind = 38;
                break;
              case 3:
                if ((~0x208400002400L & l) == 0L)
                  break;
                if (kind > 39)
                  kind = 39;
                addStateIfNew(3);
                break;
              case 5:
                if ((~0x400002400L & l) != 0L)
                  addStatePair(5, 6);
                break;
              case 6:
                if (curChar == 34 && kind > 39)
                  kind = 39;
                break;
              case 8:
                if ((~0x8000002400L & l) != 0L)
                  addStatePair(8, 9);
                break;
              case 9:
                if (curChar == 39 && kind > 39)
                  kind = 39;
                break;
              case 4:
                if (curChar == 34)
                  addStatePair(5, 6);
                break;
              case 7:
                if (curChar == 39)
                  addStatePair(8, 9);
                break;
              case 10:
                if ((0x8400000000L & l) != 0L && kind > 39)
                  kind = 39;
                break;
              case 11:
                if (curChar == 45)
                  addStateRange(11, 12);
                break;
              case 13:
                if (curChar == 32)
                  addStatePair(13, 14);
                break;
              case 14:
                if (curChar == 62 && kind > 36)
                  kind = 36;
                break;
              case 15:
                if (curChar == 62 && kind > 36)
                  kind = 36;
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else if (curChar < 128)
        {
          long l = 1L << (curChar & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 5:
                addStateRange(3, 4);
                break;
              case 1:
              case 3:
                if (kind > 39)
                  kind = 39;
                addStateIfNew(3);
                break;
              case 8:
                addStateRange(5, 6);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        else
        {
          int hiByte = (int)(curChar >> 8);
          int hiByte64 = (int)(hiByte >> 6);
          long l = 1L << (hiByte & 077);
          int lowByte = (int)(curChar & 0xff);
          int lowByte64 = (int)(lowByte >> 6);
          long l2 = 1L << (lowByte & 077);
          do
          {
            switch(stateSetStack[--i])
            {
              case 5:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(3, 4);
                break;
              case 1:
              case 3:
                if (!inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  break;
                if (kind > 39)
                  kind = 39;
                addStateIfNew(3);
                break;
              case 8:
                if (inCharSet(hiByte, hiByte64, lowByte64, l, l2))
                  addStateRange(5, 6);
                break;
              default : break;
            }
          } while(i != startsAt);
        }
        if (kind != 0x7fffffff)
        {
          matchedKind = kind;
          matchedPos = curPos;
          kind = 0x7fffffff;
        }
        ++curPos;
        if ((i = stateSetCount) == (startsAt = 16 - (stateSetCount = startsAt)))
          return curPos;
        try { curChar = charStream.readChar(); }
        catch(IOException e) { return curPos; }
      }
    }

    private static final boolean inCharSet(int hiByte, int hiByte64, int lowByte64, long l1, long l2) {
        switch(hiByte)
        {
          default : 
            if ((nonAsciiMaskLow[hiByte64] & l1) != 0L)
              return true;
            return false;
          case 0:
            if ((nonAsciiMaskHigh[lowByte64] & l2) != 0L)
              return true;
            return false;
        }
    }

    /** Constructor. */
    public HtmlTokenManager(CharStream stream)
    {
        // Only stores the stream. Matching starts in lexical state 7, and no character is read
        // until getNextToken calls beginToken.
        charStream = stream;
    }

    /**
     * Called when round reaches Integer.MAX_VALUE. Every mark is set to Integer.MIN_VALUE and
     * round restarts one above it, so no mark equals the current round and addStateIfNew treats
     * every state as new.
     */
    private void resetRounds()
    {
      round = -2147483647;
      for (int i = 16; i-- > 0;)
        stateSetRounds[i] = 0x80000000;
    }

    /** Switch to specified lexical state. */
    public void setLexicalState(int state)
    {
      // Only indices 0 to 7 are accepted; anything else throws TokenMgrError and leaves
      // lexicalState as it was.
      if (state >= 8 || state < 0)
        throw new TokenMgrError("Error: Ignoring invalid lexical state : " + state + ". State unchanged.", 2);
      else
        lexicalState = state;
    }

    /**
     * Builds a token from matchedKind, so that field must be set first. A kind with a fixed image
     * in tokenImage reuses that string; otherwise the image is the stream text since beginToken.
     * Positions come from the stream's current token bounds, so this runs after any backup.
     */
    protected Token makeToken()
    {
      String curTokenImage = tokenImage[matchedKind];

      curTokenImage = (curTokenImage == null) ? charStream.getImage() : curTokenImage;
      int beginLine   = charStream.getBeginLine();
      int beginColumn = charStream.getBeginColumn();
      int endLine     = charStream.getEndLine();
      int endColumn   = charStream.getEndColumn();
      Token t         = Token.newToken(matchedKind);
      t.kind = matchedKind;
      t.image = curTokenImage;

      t.beginLine    = beginLine;
      t.endLine  = endLine;
      t.beginColumn   = beginColumn;
      t.endColumn    = endColumn;
      return t;
    }

    /**
     * Returns the next token whose kind is in returnTokenKinds. Special tokens met on the way are
     * chained through next and specialToken, and the last of them is attached to the returned
     * token's specialToken. End of input before a token starts yields a kind-0 token.
     */
    public Token getNextToken() 
    { 
      Token specialToken = null;
      int curPos = 0;

      EOFLoop :
        for (;;)
        {
          try
          {
            // beginToken marks the start of the token text and returns its first character; an
            // IOException here means the input has ended.
            curChar = charStream.beginToken();
          }
          catch(IOException e)
          {
            matchedKind = 0;
            Token eofToken = makeToken();
            eofToken.specialToken = specialToken;
            return eofToken;
          }
          // Clears the scratch text before each token is scanned.
          currentText = textBuffer;
          currentText.setLength(0);
          textLength = 0;
          // Each state resets the best match to none and runs its own entry matcher, which returns
          // the number of characters it read.
          switch(lexicalState)
          {
            case 0:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchDashStartOrEmpty();
              break;
            case 1:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchScriptStart();
              break;
            case 2:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchStyleStart();
              break;
            case 3:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchDeclStart();
              break;
            case 4:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchAttrStart();
              // States 4, 5 and 6 have a catch-all: if no match ends past position 0 and no
              // smaller kind matched there, the first character alone becomes kind 29, 26 or 18.
              if (matchedPos == 0 && matchedKind > 29)
              {
                matchedKind = 29;
              }
              break;
            case 5:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchTagStart();
              if (matchedPos == 0 && matchedKind > 26)
              {
                matchedKind = 26;
              }
              break;
            case 6:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchScriptOrStyle();
              if (matchedPos == 0 && matchedKind > 18)
              {
                matchedKind = 18;
              }
              break;
            case 7:
              matchedKind = 0x7fffffff;
              matchedPos = 0;
              curPos = matchDefaultStart();
              break;
          }
          if (matchedKind != 0x7fffffff)
          {
            // Characters read past the match are pushed back: curPos counts the characters read,
            // and matchedPos + 1 is the match length. For a match ending at position 1 after 4
            // reads, 2 characters return to the stream.
            if (matchedPos + 1 < curPos)
              charStream.backup(curPos - matchedPos - 1);
            // Bit matchedKind & 63 of word matchedKind >> 6 decides whether the kind is returned;
            // for kind 40 that is bit 40 of word 0.
            if ((returnTokenKinds[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
            {
              Token matchedToken = makeToken();
              matchedToken.specialToken = specialToken;
              // fixupTagToken runs before the state change, and the next state still comes from
              // matchedKind. A split '<' (kind 25) therefore still moves to state 6, the same
              // state that kind 10 leads to.
              fixupTagToken(matchedToken);
              if (nextLexState[matchedKind] != -1)
                lexicalState = nextLexState[matchedKind];
              return matchedToken;
            }
            else if ((skipTokenKinds[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
            {
              // Special tokens form an ordered chain: each new one points back to the previous
              // through specialToken, the previous points forward through next, and the local
              // specialToken always holds the latest.
              Token matchedToken = makeToken();
              if (specialToken == null)
                specialToken = matchedToken;
              else
              {
                matchedToken.specialToken = specialToken;
                specialToken.next = matchedToken;
                specialToken = matchedToken;
              }
            }
            // Special kinds can still change the state, and scanning then restarts at the next
            // character.
            if (nextLexState[matchedKind] != -1)
              lexicalState = nextLexState[matchedKind];
            continue EOFLoop;
          }
          // Reached only when a state without a catch-all (0, 1, 2, 3 or 7) matched nothing. The
          // error position is the end of what was read. When input has ended, it moves one column
          // past that, or to the start of the next line if the last character was CR or LF.
          int error_line = charStream.getEndLine();
          int error_column = charStream.getEndColumn();
          String error_after = null;
          boolean EOFSeen = false;
          try { charStream.readChar(); charStream.backup(1); }
          catch (IOException e1) {
            EOFSeen = true;
            // The text before the error is empty when at most one character was read, and the
            // stream image otherwise.
            error_after = curPos <= 1 ? "" : charStream.getImage();
            if (curChar == '\n' || curChar == '\r') {
              error_line++;
              error_column = 0;
            }
            else
              error_column++;
          }
          if (!EOFSeen) {
            charStream.backup(1);
            error_after = curPos <= 1 ? "" : charStream.getImage();
          }
          throw new TokenMgrError(EOFSeen, lexicalState, error_line, error_column, error_after, curChar, 0);
        }
    }

    // Splits a "<" or "</" token into a ">" token followed by a new "<" or "</" token
    void fixupTagToken(Token t)
    {
      // Acts only when matchedKind is 24 or 25, both produced in state 5 when a new '<' appears
      // before the tag was closed. The token becomes a '>' of kind 21. A second token is linked
      // right after it through next, carrying the '<' as kind 10 or the '</' as kind 12 over the
      // same line and column span.
      switch (matchedKind) {
        case 25:
          // Appends the literal to the scratch text and keeps its length in imageLength; the
          // scratch text is cleared again on the next getNextToken call.
          currentText.append(tokenImage[matchedKind]);
          imageLength = tokenImage[matchedKind].length();
          Token endToken = new Token();
          endToken.image = "<"; 
          t.image = ">";
          // The new token takes over t.next before t points at it, so anything already linked
          // after t stays after the pair.
          endToken.next = t.next;
          t.next = endToken;
          endToken.kind = 10;
          t.kind = 21;
          endToken.beginLine = t.beginLine;
          endToken.beginColumn = t.beginColumn;
          endToken.endLine = t.endLine;
          endToken.endColumn = t.endColumn;
          break;
        case 24:
          currentText.append(tokenImage[matchedKind]);
          imageLength = tokenImage[matchedKind].length();
          Token retokenToken = new Token();
          retokenToken.image = "</";
          t.image = ">";
          retokenToken.next = t.next;
          t.next = retokenToken;
          retokenToken.kind = 12;
          t.kind = 21;
          retokenToken.beginLine = t.beginLine;
          retokenToken.beginColumn = t.beginColumn;
          retokenToken.endLine = t.endLine;
          retokenToken.endColumn = t.endColumn;
          break;
      }
    }

    /**
     * Pushes a state into the set being built unless it was already pushed in this round, which
     * keeps duplicates out of pushes made through this method.
     */
    private final void addStateIfNew(int state)
    {
      if (stateSetRounds[state] != round)
      {
        stateSetStack[stateSetCount++] = state;
        stateSetRounds[state] = round;
      }
    }

    /**
     * Pushes nfaStateSeq[st] through nfaStateSeq[endState] inclusive, without the round check, so
     * a state pushed here can also come from another push in the same step.
     */
    private final void addStateRange(int st, int endState)
    {
      for (;;)
      {
        stateSetStack[stateSetCount++] = nfaStateSeq[st];
        if (st++ == endState)
          break;
      }
    }

    /**
     * Pushes two states through addStateIfNew; every call site passes two consecutive state ids,
     * such as 5 and 6 or 8 and 9.
     */
    private final void addStatePair(int st1, int st2)
    {
      addStateIfNew(st1);
      addStateIfNew(st2);
    }

    /**
     * Pushes nfaStateSeq[start] through nfaStateSeq[end] inclusive, each with the round check.
     * Every call passes (0, 2), which pushes states 0, 2 and 3.
     */
    private final void addStatesIfNew(int start, int end)
    {
      for (;;)
      {
        addStateIfNew(nfaStateSeq[start]);
        if (start++ == end)
          break;
      }
    }
}
