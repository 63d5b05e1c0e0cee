/*
 * Splits the characters of a SimpleCharStream into Token objects for computed expressions, one
 * token per getNextToken call. Every piece of lexer state is held in static fields, so only one
 * instance can be live; ReInit swaps in a new stream. getNextToken skips blanks and then calls
 * jjMoveStringLiteralDfa0_0. That method either settles the fixed operators listed in
 * jjstrLiteralImages, reading one character ahead for two-character ones, or hands the character
 * to jjMoveNfa_0, a table-driven automaton for keywords, identifiers, quoted strings, numbers,
 * bracketed names and '@' names. Both paths record the longest match in jjmatchedKind and
 * jjmatchedPos; getNextToken backs up past any extra characters read and builds the token with
 * jjFillToken, and a position with no match raises TokenMgrError.
 */
package com.sytaria.cyflex.utilities.expression;

import java.io.IOException;

/** <b>Computed Expressions</b>
  * Token Manager.
  *
  */

public class ComputedExpressionTokenManager implements ComputedExpressionConstants
{
   /**
    * Static like every other field here, so setDebugStream swaps the stream for all callers at
    * once; it starts as System.out.
    */
   public  static java.io.PrintStream debugStream = System.out;
   public  static void setDebugStream(java.io.PrintStream ds) { debugStream = ds; }
/**
 * Has only a default branch, so it returns -1 for every position and bit set. jjStartNfa_0 passes
 * that -1 on as the automaton's start state, which no case matches, so a half-read two-character
 * operator never carries on into the automaton.
 */
private final static int jjStopStringLiteralDfa_0(int pos, long active0)
{
   switch (pos)
   {
      default :
         return -1;
   }
}
/**
 * Fallback used when the character after a possible two-character operator completes none of them.
 * It reads nothing itself: jjMoveNfa_0 runs one round on a dead state and returns pos + 2, leaving
 * jjmatchedKind as jjMoveStringLiteralDfa0_0 set it.
 */
private final static int jjStartNfa_0(int pos, long active0)
{
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
}
/**
 * Records a finished fixed-string match whose last character sits at token index pos, and returns
 * the number of characters consumed, pos + 1. No character past pos has been read, so getNextToken
 * finds jjmatchedPos + 1 equal to this result and backs nothing up.
 */
private static int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * Records kind as matched at pos, reads one more character and lets the automaton continue from
 * the given state at pos + 1. If input ends first, the match already recorded stands and pos + 1
 * is returned.
 */
private final static int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Dispatches on the first character of a token, by its ASCII code. A character that can only be a
 * one-character operator ends the match at once through jjStopAtPos. A character that may start a
 * two-character operator first records its one-character kind, when it has one, and passes a bit
 * set in which bit n stands for kind n still being possible. Every other character goes to the
 * automaton at start state 1.
 */
private final static int jjMoveStringLiteralDfa0_0()
{
   switch(curChar)
   {
      // '!' alone is kind 25; bit 24 (0x1000000L) keeps "!=" possible for the next character.
      case 33:
         jjmatchedKind = 25;
         return jjMoveStringLiteralDfa1_0(0x1000000L);
      // '#' alone is kind 17; bit 16 (0x10000L) keeps "##" possible.
      case 35:
         jjmatchedKind = 17;
         return jjMoveStringLiteralDfa1_0(0x10000L);
      // '%' (37) has no longer form, so the token ends here as kind 36.
      case 37:
         return jjStopAtPos(0, 36);
      // '&' alone is kind 22; bit 19 (0x80000L) keeps "&&" possible.
      case 38:
         jjmatchedKind = 22;
         return jjMoveStringLiteralDfa1_0(0x80000L);
      // Parentheses '(' 40 and ')' 41 are kinds 38 and 39, each complete after one character.
      case 40:
         return jjStopAtPos(0, 38);
      case 41:
         return jjStopAtPos(0, 39);
      // '*' 42, '+' 43, ',' 44, '-' 45 and '/' 47 each map to exactly one kind in
      // jjstrLiteralImages, so the token is complete after one character and the automaton is
      // never consulted for them.
      case 42:
         return jjStopAtPos(0, 34);
      case 43:
         return jjStopAtPos(0, 32);
      case 44:
         return jjStopAtPos(0, 40);
      case 45:
         return jjStopAtPos(0, 33);
      case 47:
         return jjStopAtPos(0, 35);
      // ':' (58) is kind 41.
      case 58:
         return jjStopAtPos(0, 41);
      // '<' alone is kind 26; 0x50000000L sets bits 28 and 30, so both "<=" and "<<" stay
      // possible.
      case 60:
         jjmatchedKind = 26;
         return jjMoveStringLiteralDfa1_0(0x50000000L);
      // '=' records no kind of its own and offers only bit 23, "==". A lone '=' therefore leaves
      // jjmatchedKind at its 0x7fffffff sentinel, and getNextToken raises a lexical error for it.
      case 61:
         return jjMoveStringLiteralDfa1_0(0x800000L);
      // '>' alone is kind 27; 0xa0000000L sets bits 29 and 31, ">=" and ">>".
      case 62:
         jjmatchedKind = 27;
         return jjMoveStringLiteralDfa1_0(0xa0000000L);
      // '?' 63 is kind 42 and '^' 94 is kind 21; neither has a two-character form.
      case 63:
         return jjStopAtPos(0, 42);
      case 94:
         return jjStopAtPos(0, 21);
      // Braces '{' 123 and '}' 125 are kinds 43 and 44.
      case 123:
         return jjStopAtPos(0, 43);
      // '|' alone is kind 20; bit 18 (0x40000L) keeps "||" possible.
      case 124:
         jjmatchedKind = 20;
         return jjMoveStringLiteralDfa1_0(0x40000L);
      case 125:
         return jjStopAtPos(0, 44);
      // '~' (126) is kind 37.
      case 126:
         return jjStopAtPos(0, 37);
      // Letters, digits, the quote, '.', '[', '@' and every other character not listed above start
      // the automaton in state 1 at token index 0. A character state 1 has no branch for, such as
      // ';', yields no match and a lexical error.
      default :
         return jjMoveNfa_0(1, 0);
   }
}
/**
 * Second step for a possible two-character operator: reads the next character and ends the match
 * at index 1 only when that character completes a kind whose bit is in active0. The bits come from
 * a single first character, which offers at most one kind per second character, so no more than
 * one of the tests below can succeed in a given call.
 */
private final static int jjMoveStringLiteralDfa1_0(long active0)
{
   // If input ends right after the first character, 1 is returned with the one-character kind
   // still recorded, so a trailing '<' becomes kind 26 with nothing to back up. The result of
   // jjStopStringLiteralDfa_0 is ignored here.
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      // '#' after '#' gives "##", kind 16.
      case 35:
         if ((active0 & 0x10000L) != 0L)
            return jjStopAtPos(1, 16);
         break;
      // '&' after '&' gives "&&", kind 19.
      case 38:
         if ((active0 & 0x80000L) != 0L)
            return jjStopAtPos(1, 19);
         break;
      // '<' after '<' gives "<<", kind 30, bit 0x40000000L.
      case 60:
         if ((active0 & 0x40000000L) != 0L)
            return jjStopAtPos(1, 30);
         break;
      // '=' completes four different operators, and the bit present depends on the first
      // character: "==" is kind 23, "!=" 24, "<=" 28 and ">=" 29.
      case 61:
         if ((active0 & 0x800000L) != 0L)
            return jjStopAtPos(1, 23);
         else if ((active0 & 0x1000000L) != 0L)
            return jjStopAtPos(1, 24);
         else if ((active0 & 0x10000000L) != 0L)
            return jjStopAtPos(1, 28);
         else if ((active0 & 0x20000000L) != 0L)
            return jjStopAtPos(1, 29);
         break;
      // '>' after '>' gives ">>", kind 31.
      case 62:
         if ((active0 & 0x80000000L) != 0L)
            return jjStopAtPos(1, 31);
         break;
      // '|' after '|' gives "||", kind 18.
      case 124:
         if ((active0 & 0x40000L) != 0L)
            return jjStopAtPos(1, 18);
         break;
      default :
         break;
   }
   // No operator was completed. jjStartNfa_0 returns 2 without touching jjmatchedKind, so the
   // one-character kind stands. Trace for "<a": kind 26 at index 0 and curPos 2, so getNextToken
   // backs up 2 - 0 - 1 = 1 character and 'a' starts the next token. For "=a" no kind was
   // recorded, and the outcome is a lexical error.
   return jjStartNfa_0(0, active0);
}
/**
 * Indexed by bits 6 and 7 of a character's low byte. Entries 0 and 1 are empty and entries 2 and 3
 * are full, so a character above 127 passes only when its low byte is 128 to 255. U+00E9 has low
 * byte 0xE9, index 3, and is accepted; U+0100 has low byte 0, index 0, and is not.
 */
static final long[] jjbitVec0 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Runs the automaton from startState with curChar already read at token index curPos, and returns
 * the index one past the last character it read. Each round runs every live state against curChar,
 * queues the states reachable on it, records the lowest-numbered accepting kind at this position,
 * and then reads the next character. It stops when no state survives or input ends. Later
 * positions overwrite jjmatchedKind and jjmatchedPos, so the longest accepted prefix wins.
 */
private final static int jjMoveNfa_0(int startState, int curPos)
{
   // Current states are read from jjstateSet between startsAt and i, going downwards. States
   // reached on the current character are written into the other half, starting at jjnewStateCnt.
   // The halves are indices 0 to 746 and 747 to 1493, and their roles swap after every round.
   int startsAt = 0;
   // The first round reads the single start state from slot 0 of the lower half and writes its
   // successors into the upper half from 747.
   jjnewStateCnt = 747;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no state has accepted at this position. Each accepting state lowers kind
   // only if its own kind is smaller, so at equal length the lowest kind number wins: "if" is kind
   // 5 rather than identifier kind 10. The longest match still comes first, so "ifx" stays kind
   // 10.
   int kind = 0x7fffffff;
   for (;;)
   {
      // A fresh stamp each round lets jjCheckNAdd tell whether a state was already queued in this
      // round without clearing jjrounds. When the counter reaches 0x7fffffff, ReInitRounds resets
      // every stamp so that no stale stamp can equal the new round number.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      // Characters 0 to 63 are tested as bit curChar of a 64-bit mask. 0x3ff000000000000L sets
      // bits 48 to 57, the digits '0' to '9', and recurs below wherever a state takes a digit.
      if (curChar < 64)
      {
         // Only bit curChar is set in l, so ANDing l with a state's mask tests whether the
         // character belongs to that state's set.
         long l = 1L << curChar;
         MatchLoop: do
         {
            // Each pass takes one live state off the top of the current half; the loop ends when i
            // falls back to startsAt.
            switch(jjstateSet[--i])
            {
               // Start state on characters below 64. A digit accepts integer kind 13 at once and
               // opens the numeric paths held in jjnextStates[0..9] (722, 27, 723 to 741). A '.'
               // (46) starts a leading-point fraction at state 37, and a quote (39) opens a string
               // body through states 24, 25 and 26.
               case 1:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 13)
                        kind = 13;
                     jjCheckNAddStates(0, 9);
                  }
                  else if (curChar == 46)
                     jjCheckNAdd(37);
                  else if (curChar == 39)
                     jjCheckNAddStates(10, 12);
                  break;
               // After a backslash (state 24 leads to 23), a quote continues the string body
               // instead of closing it. Both readings stay alive: at "'a\'" state 26 already
               // accepts kind 9, but the body goes on, and since the longest match wins, "'a\'b'"
               // becomes one token.
               case 22:
               case 23:
                  if (curChar == 39)
                     jjCheckNAddStates(10, 12);
                  break;
               // Every character 0 to 63 except the quote stays in the string body; the mask
               // 0xffffff7fffffffffL clears only bit 39. Each such character re-queues states 24,
               // 25 and 26.
               case 25:
                  if ((0xffffff7fffffffffL & l) != 0L)
                     jjCheckNAddStates(10, 12);
                  break;
               // A quote closes the single-quoted string and accepts kind 9.
               case 26:
                  if (curChar == 39 && kind > 9)
                     kind = 9;
                  break;
               // Digits may follow the first letter of an identifier (kind 10). Both states 28 and
               // 29 are queued so that the identifier can go on or take one '.' suffix.
               case 28:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 10)
                     kind = 10;
                  jjAddStates(13, 14);
                  break;
               // After a '.', state 30 needs an uppercase letter (mask 0x7fffffeL in the next
               // branch), and state 31 then takes uppercase letters and digits with no further
               // dot. So "a.B1" is one kind 10 token, while "a.b" stops after "a".
               case 29:
                  if (curChar == 46)
                     jjstateSet[jjnewStateCnt++] = 30;
                  break;
               case 31:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 10)
                     kind = 10;
                  jjstateSet[jjnewStateCnt++] = 31;
                  break;
               // The first character inside '[' comes from a narrower set than the characters
               // after it. Below 64 this mask admits only a handful of characters, and the next
               // branch adds the letters.
               case 33:
                  if ((0x3012000000000L & l) != 0L)
                     jjCheckNAddTwoStates(34, 35);
                  break;
               // Later characters inside '[' use a wider mask below 64 that includes all digits,
               // and the next branch adds letters and '_'. State 35 is kept alive to accept the
               // closing ']'.
               case 34:
                  if ((0x3ffe72000000000L & l) != 0L)
                     jjCheckNAddTwoStates(34, 35);
                  break;
               case 36:
                  if (curChar == 46)
                     jjCheckNAdd(37);
                  break;
               // A digit after the leading '.' extends the fraction and opens the exponent (38)
               // and bracket (41) branches. None of these states accepts a kind by itself; kind 15
               // needs the bracketed suffix that ends at state 44.
               case 37:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddStates(15, 17);
                  break;
               // 0x280000000000L holds bits 43 and 45, '+' and '-', the optional sign after an
               // exponent letter.
               case 39:
                  if ((0x280000000000L & l) != 0L)
                     jjCheckNAdd(40);
                  break;
               // Exponent digits loop here. State 41 lets a '[' follow, and that is the only way
               // from this path to an accepting state.
               case 40:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(40, 41);
                  break;
               // A bracket suffix after a number uses the same two character sets as states 33 and
               // 34, and state 44 accepts its closing ']'.
               case 42:
                  if ((0x3012000000000L & l) != 0L)
                     jjCheckNAddTwoStates(43, 44);
                  break;
               case 43:
                  if ((0x3ffe72000000000L & l) != 0L)
                     jjCheckNAddTwoStates(43, 44);
                  break;
               // Some '@' names contain digits, whose codes are below 64, so these few chain steps
               // sit in this branch while the letters of the same names are tested in the next
               // one.
               case 261:
                  if (curChar == 52)
                     jjstateSet[jjnewStateCnt++] = 260;
                  break;
               case 275:
                  if (curChar == 52)
                     jjstateSet[jjnewStateCnt++] = 274;
                  break;
               // A '0' ending an '@' name accepts kind 11. States 315, 368 and 371 lead here,
               // giving "@log10", "@j0" and "@y0".
               case 314:
                  if (curChar == 48 && kind > 11)
                     kind = 11;
                  break;
               case 315:
                  if (curChar == 49)
                     jjstateSet[jjnewStateCnt++] = 314;
                  break;
               // '2' ends "@atan2" (states 352 down to 349) as kind 11.
               case 348:
                  if (curChar == 50 && kind > 11)
                     kind = 11;
                  break;
               // '1' ends "@j1" and "@y1", reached from states 370 and 372.
               case 369:
                  if (curChar == 49 && kind > 11)
                     kind = 11;
                  break;
               case 378:
                  if (curChar == 51)
                     jjstateSet[jjnewStateCnt++] = 377;
                  break;
               case 394:
                  if (curChar == 51)
                     jjstateSet[jjnewStateCnt++] = 393;
                  break;
               case 405:
                  if (curChar == 51)
                     jjstateSet[jjnewStateCnt++] = 404;
                  break;
               case 721:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 13)
                     kind = 13;
                  jjCheckNAddStates(0, 9);
                  break;
               // After a run of digits, state 27 lets a letter or '_' switch to the identifier
               // path. So "2x" scans as one kind 10 token: '2' accepts kind 13, then 'x' in state
               // 27 accepts kind 10 one position later.
               case 722:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(722, 27);
                  break;
               // Plain integer: each further digit extends kind 13 to the new position.
               case 723:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 13)
                     kind = 13;
                  jjCheckNAdd(723);
                  break;
               // Digits with no decimal point, leading to an exponent letter (725) or a bracket
               // suffix (728), through jjnextStates[18..20].
               case 724:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddStates(18, 20);
                  break;
               // Optional sign after the exponent letter of the no-point form.
               case 726:
                  if ((0x280000000000L & l) != 0L)
                     jjCheckNAdd(727);
                  break;
               // Exponent digits of the no-point form; state 728 admits a '[' suffix.
               case 727:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(727, 728);
                  break;
               // Bracket suffix for the no-point form. It shares final state 44, so the token is
               // kind 15 whichever numeric path led there.
               case 729:
                  if ((0x3012000000000L & l) != 0L)
                     jjCheckNAddTwoStates(730, 44);
                  break;
               case 730:
                  if ((0x3ffe72000000000L & l) != 0L)
                     jjCheckNAddTwoStates(730, 44);
                  break;
               // Integer part of a number with a decimal point. State 732 waits for the '.'.
               case 731:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(731, 732);
                  break;
               // A '.' after the integer part queues fraction digits (733), an exponent letter
               // (734) and a bracket suffix (737) through jjnextStates[21..23].
               case 732:
                  if (curChar == 46)
                     jjCheckNAddStates(21, 23);
                  break;
               case 733:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddStates(21, 23);
                  break;
               case 735:
                  if ((0x280000000000L & l) != 0L)
                     jjCheckNAdd(736);
                  break;
               case 736:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(736, 737);
                  break;
               case 738:
                  if ((0x3012000000000L & l) != 0L)
                     jjCheckNAddTwoStates(739, 44);
                  break;
               case 739:
                  if ((0x3ffe72000000000L & l) != 0L)
                     jjCheckNAddTwoStates(739, 44);
                  break;
               // Digits heading for an exponent without a point; state 741 takes the 'E' or 'e'.
               case 740:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(740, 741);
                  break;
               // Optional sign after the exponent letter of this path, before the digits of state
               // 743.
               case 742:
                  if ((0x280000000000L & l) != 0L)
                     jjCheckNAdd(743);
                  break;
               case 743:
                  if ((0x3ff000000000000L & l) != 0L)
                     jjCheckNAddTwoStates(743, 744);
                  break;
               case 745:
                  if ((0x3012000000000L & l) != 0L)
                     jjCheckNAddTwoStates(746, 44);
                  break;
               case 746:
                  if ((0x3ffe72000000000L & l) != 0L)
                     jjCheckNAddTwoStates(746, 44);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         // Characters 64 to 127 use bit curChar - 64. In 0x7fffffe87fffffeL, bits 1 to 26 are 'A'
         // to 'Z', bit 31 is '_' and bits 33 to 58 are 'a' to 'z'.
         long l = 1L << (curChar & 077);
         MatchLoop: do
         {
            switch(jjstateSet[--i])
            {
               // 'f' after 'i' accepts "if" as kind 5, which beats identifier kind 10 at the same
               // length.
               case 0:
                  if (curChar == 102 && kind > 5)
                     kind = 5;
                  break;
               // Start state on characters 64 to 127. A letter or '_' begins an identifier (kind
               // 10), '@' opens all 83 '@' name chains at once through jjnextStates[24..106], and
               // '[' begins a bracketed name. The second if-chain below is independent of the
               // first and starts the keyword chains, so "if", "then", "else", "true" and "false",
               // in all lower or all upper case, run beside the identifier path.
               case 1:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 10)
                        kind = 10;
                     jjCheckNAddTwoStates(28, 29);
                  }
                  else if (curChar == 64)
                     jjAddStates(24, 106);
                  else if (curChar == 91)
                     jjstateSet[jjnewStateCnt++] = 33;
                  // 'T' and 't' each queue two chains, because "THEN" and "TRUE", and "then" and
                  // "true", share their first letter.
                  if (curChar == 84)
                     jjAddStates(107, 108);
                  else if (curChar == 116)
                     jjAddStates(109, 110);
                  else if (curChar == 70)
                     jjstateSet[jjnewStateCnt++] = 20;
                  else if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 15;
                  else if (curChar == 69)
                     jjstateSet[jjnewStateCnt++] = 10;
                  else if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 6;
                  else if (curChar == 73)
                     jjstateSet[jjnewStateCnt++] = 2;
                  else if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 0;
                  break;
               // 'F' after 'I' accepts "IF" as kind 5.
               case 2:
                  if (curChar == 70 && kind > 5)
                     kind = 5;
                  break;
               case 3:
                  if (curChar == 73)
                     jjstateSet[jjnewStateCnt++] = 2;
                  break;
               // 'e' ends "else" (states 6, 5, 4) as kind 7.
               case 4:
                  if (curChar == 101 && kind > 7)
                     kind = 7;
                  break;
               case 5:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 4;
                  break;
               case 6:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 5;
                  break;
               case 7:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 6;
                  break;
               // 'E' ends "ELSE" (states 10, 9, 8) as kind 7.
               case 8:
                  if (curChar == 69 && kind > 7)
                     kind = 7;
                  break;
               case 9:
                  if (curChar == 83)
                     jjstateSet[jjnewStateCnt++] = 8;
                  break;
               case 10:
                  if (curChar == 76)
                     jjstateSet[jjnewStateCnt++] = 9;
                  break;
               case 11:
                  if (curChar == 69)
                     jjstateSet[jjnewStateCnt++] = 10;
                  break;
               // Shared last step of "false" (through state 13) and "true" (through state 713):
               // 'e' accepts kind 8 for both. Both chains reach it with jjCheckNAdd, so it is
               // queued at most once per round.
               case 12:
                  if (curChar == 101 && kind > 8)
                     kind = 8;
                  break;
               case 13:
                  if (curChar == 115)
                     jjCheckNAdd(12);
                  break;
               case 14:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 13;
                  break;
               case 15:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 14;
                  break;
               case 16:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 15;
                  break;
               // Shared last step of "FALSE" (through 18) and "TRUE" (through 719): 'E' accepts
               // kind 8.
               case 17:
                  if (curChar == 69 && kind > 8)
                     kind = 8;
                  break;
               case 18:
                  if (curChar == 83)
                     jjCheckNAdd(17);
                  break;
               case 19:
                  if (curChar == 76)
                     jjstateSet[jjnewStateCnt++] = 18;
                  break;
               case 20:
                  if (curChar == 65)
                     jjstateSet[jjnewStateCnt++] = 19;
                  break;
               case 21:
                  if (curChar == 70)
                     jjstateSet[jjnewStateCnt++] = 20;
                  break;
               // A backslash inside the string body moves to state 23, where a following quote is
               // read as part of the body.
               case 24:
                  if (curChar == 92)
                     jjstateSet[jjnewStateCnt++] = 23;
                  break;
               // Every character 64 to 127, backslash included, stays in the string body with no
               // test.
               case 25:
                  jjAddStates(10, 12);
                  break;
               // Letters and '_' extend an identifier. State 27 lets a digit run that is already
               // under way switch onto this path.
               case 27:
               case 28:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 10)
                     kind = 10;
                  jjCheckNAddTwoStates(28, 29);
                  break;
               // After the single '.', only uppercase letters are allowed here; digits are handled
               // for state 31 in the branch below 64.
               case 30:
               case 31:
                  if ((0x7fffffeL & l) == 0L)
                     break;
                  if (kind > 10)
                     kind = 10;
                  jjCheckNAdd(31);
                  break;
               case 32:
                  if (curChar == 91)
                     jjstateSet[jjnewStateCnt++] = 33;
                  break;
               // The first character inside '[' may be any letter but not '_', because
               // 0x7fffffe07fffffeL lacks bit 31.
               case 33:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(34, 35);
                  break;
               // Later characters inside '[' may be letters or '_'.
               case 34:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(34, 35);
                  break;
               // ']' closes a bracketed name as kind 12. Trace for "[abc]": '[' leads to 33, 'a'
               // to 34 and 35, 'b' and 'c' keep 34 and 35, and ']' in 35 accepts.
               case 35:
                  if (curChar == 93 && kind > 12)
                     kind = 12;
                  break;
               // 0x2000000020L holds bits 5 and 37, 'E' (69) and 'e' (101), so the exponent letter
               // may be either case.
               case 38:
                  if ((0x2000000020L & l) != 0L)
                     jjAddStates(111, 112);
                  break;
               // '[' after the fraction or exponent digits of a leading-point number opens its
               // bracket suffix.
               case 41:
                  if (curChar == 91)
                     jjstateSet[jjnewStateCnt++] = 42;
                  break;
               case 42:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(43, 44);
                  break;
               case 43:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(43, 44);
                  break;
               // The only place that accepts kind 15: a ']' closing the bracket suffix of a
               // number. Traces: "12[kg]" goes 1, 724, 728, 729, 730, 44, and "1.5e3[m]" goes
               // through 731, 732, 733, 734, 736, 737, 738, 739, 44; both end as kind 15.
               case 44:
                  if (curChar == 93 && kind > 15)
                     kind = 15;
                  break;
               case 45:
                  if (curChar == 64)
                     jjAddStates(24, 106);
                  break;
               // Final 'd' shared by several '@' names, such as "@srand", "@rand", "@round" and
               // "@fmod". Predecessors add it with jjCheckNAdd so that it is queued only once per
               // round.
               case 46:
                  if (curChar == 100 && kind > 11)
                     kind = 11;
                  break;
               // Three chains meet at this 'n' before the final 'd': state 47 ends "@srand", 280
               // ends "@rand" and 305 ends "@round".
               case 47:
               case 280:
               case 305:
                  if (curChar == 110)
                     jjCheckNAdd(46);
                  break;
               case 48:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 47;
                  break;
               case 49:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 48;
                  break;
               case 50:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 49;
                  break;
               // Final 's' for kind 11. "@abs", "@fabs", "@labs", "@acos" and "@cos" all end here.
               case 51:
                  if (curChar == 115 && kind > 11)
                     kind = 11;
                  break;
               // The 'b' before the final 's': state 52 comes from "@abs", 283 from "@fabs" and
               // 302 from "@labs".
               case 52:
               case 283:
               case 302:
                  if (curChar == 98)
                     jjCheckNAdd(51);
                  break;
               case 53:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 52;
                  break;
               // 'l' ends "@ceil" (states 57 to 55) and one longer name that enters through state
               // 430, as kind 11.
               case 54:
                  if (curChar == 108 && kind > 11)
                     kind = 11;
                  break;
               case 55:
                  if (curChar == 105)
                     jjCheckNAdd(54);
                  break;
               case 56:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 55;
                  break;
               case 57:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 56;
                  break;
               // 'L' accepts kind 11. States 59, 91, 115, 224, 175, 197 and 251 all feed it, so
               // several chains share this final state through jjCheckNAdd, which keeps it from
               // being queued twice in one round.
               case 58:
                  if (curChar == 76 && kind > 11)
                     kind = 11;
                  break;
               case 59:
                  if (curChar == 101)
                     jjCheckNAdd(58);
                  break;
               case 60:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 59;
                  break;
               case 61:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 60;
                  break;
               case 62:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 61;
                  break;
               case 63:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 62;
                  break;
               case 64:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 63;
                  break;
               case 65:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 64;
                  break;
               case 66:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 65;
                  break;
               case 67:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 66;
                  break;
               case 68:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 67;
                  break;
               case 69:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 68;
                  break;
               case 70:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 69;
                  break;
               case 71:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 70;
                  break;
               case 72:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 71;
                  break;
               case 73:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 72;
                  break;
               // Head of a chain of single-letter steps. Each state accepts one fixed character
               // and queues the next lower-numbered state directly, until state 59 hands over to
               // shared state 58.
               case 74:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 73;
                  break;
               // 'e' accepts kind 11. For example "@second_of_minute" reaches it from state 90
               // down through state 76.
               case 75:
                  if (curChar == 101 && kind > 11)
                     kind = 11;
                  break;
               case 76:
                  if (curChar == 116)
                     jjCheckNAdd(75);
                  break;
               case 77:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 76;
                  break;
               case 78:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 77;
                  break;
               case 79:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 78;
                  break;
               case 80:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 79;
                  break;
               case 81:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 80;
                  break;
               case 82:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 81;
                  break;
               case 83:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 82;
                  break;
               case 84:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 83;
                  break;
               case 85:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 84;
                  break;
               case 86:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 85;
                  break;
               case 87:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 86;
                  break;
               case 88:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 87;
                  break;
               case 89:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 88;
                  break;
               case 90:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 89;
                  break;
               // Three chains share this 'r' before the final 'L' of state 58.
               case 91:
               case 115:
               case 224:
                  if (curChar == 114)
                     jjCheckNAdd(58);
                  break;
               case 92:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 91;
                  break;
               case 93:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 92;
                  break;
               case 94:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 93;
                  break;
               case 95:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 94;
                  break;
               case 96:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 95;
                  break;
               case 97:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 96;
                  break;
               case 98:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 97;
                  break;
               case 99:
                  if (curChar == 107)
                     jjstateSet[jjnewStateCnt++] = 98;
                  break;
               case 100:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 99;
                  break;
               case 101:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 100;
                  break;
               case 102:
                  if (curChar == 119)
                     jjstateSet[jjnewStateCnt++] = 101;
                  break;
               // Final 'r' for kind 11, shared by chains from states 104, 165, 238, 129, 295, 411,
               // 595 and 621. "@floor" (298 to 295) and "@week_of_year" (114 to 104) both end
               // here.
               case 103:
                  if (curChar == 114 && kind > 11)
                     kind = 11;
                  break;
               // Three chains share this 'a' before the final 'r'.
               case 104:
               case 165:
               case 238:
                  if (curChar == 97)
                     jjCheckNAdd(103);
                  break;
               case 105:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 104;
                  break;
               case 106:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 105;
                  break;
               case 107:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 106;
                  break;
               case 108:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 107;
                  break;
               case 109:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 108;
                  break;
               case 110:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 109;
                  break;
               case 111:
                  if (curChar == 107)
                     jjstateSet[jjnewStateCnt++] = 110;
                  break;
               case 112:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 111;
                  break;
               case 113:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 112;
                  break;
               case 114:
                  if (curChar == 119)
                     jjstateSet[jjnewStateCnt++] = 113;
                  break;
               case 116:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 115;
                  break;
               case 117:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 116;
                  break;
               case 118:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 117;
                  break;
               case 119:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 118;
                  break;
               case 120:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 119;
                  break;
               case 121:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 120;
                  break;
               case 122:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 121;
                  break;
               case 123:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 122;
                  break;
               case 124:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 123;
                  break;
               case 125:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 124;
                  break;
               case 126:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 125;
                  break;
               case 127:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 126;
                  break;
               case 128:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 127;
                  break;
               case 129:
                  if (curChar == 117)
                     jjCheckNAdd(103);
                  break;
               case 130:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 129;
                  break;
               case 131:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 130;
                  break;
               case 132:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 131;
                  break;
               case 133:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 132;
                  break;
               case 134:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 133;
                  break;
               case 135:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 134;
                  break;
               case 136:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 135;
                  break;
               case 137:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 136;
                  break;
               case 138:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 137;
                  break;
               case 139:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 138;
                  break;
               case 140:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 139;
                  break;
               case 141:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 140;
                  break;
               // Final 'h' for kind 11. "@cosh", "@sinh", "@tanh", "@acosh", "@asinh" and "@atanh"
               // end here through states 329, 355, 337, 344, 360 and 365.
               case 142:
                  if (curChar == 104 && kind > 11)
                     kind = 11;
                  break;
               case 143:
                  if (curChar == 116)
                     jjCheckNAdd(142);
                  break;
               case 144:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 143;
                  break;
               case 145:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 144;
                  break;
               case 146:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 145;
                  break;
               case 147:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 146;
                  break;
               case 148:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 147;
                  break;
               case 149:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 148;
                  break;
               case 150:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 149;
                  break;
               case 151:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 150;
                  break;
               case 152:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 151;
                  break;
               case 153:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 152;
                  break;
               // 'k' ends "@day_of_week" (states 164 down to 155) as kind 11.
               case 154:
                  if (curChar == 107 && kind > 11)
                     kind = 11;
                  break;
               case 155:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 154;
                  break;
               case 156:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 155;
                  break;
               case 157:
                  if (curChar == 119)
                     jjstateSet[jjnewStateCnt++] = 156;
                  break;
               case 158:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 157;
                  break;
               case 159:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 158;
                  break;
               case 160:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 159;
                  break;
               case 161:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 160;
                  break;
               case 162:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 161;
                  break;
               case 163:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 162;
                  break;
               case 164:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 163;
                  break;
               case 166:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 165;
                  break;
               case 167:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 166;
                  break;
               case 168:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 167;
                  break;
               case 169:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 168;
                  break;
               case 170:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 169;
                  break;
               case 171:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 170;
                  break;
               case 172:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 171;
                  break;
               case 173:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 172;
                  break;
               case 174:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 173;
                  break;
               // Three chains share this 'y' before the final 'L' of state 58.
               case 175:
               case 197:
               case 251:
                  if (curChar == 121)
                     jjCheckNAdd(58);
                  break;
               case 176:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 175;
                  break;
               case 177:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 176;
                  break;
               case 178:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 177;
                  break;
               case 179:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 178;
                  break;
               case 180:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 179;
                  break;
               case 181:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 180;
                  break;
               case 182:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 181;
                  break;
               case 183:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 182;
                  break;
               case 184:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 183;
                  break;
               case 185:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 184;
                  break;
               // Final 'y' for kind 11. "@hour_of_day" reaches it from state 196 down through 187,
               // and chains through 211, 266, 590 and 606 end here too.
               case 186:
                  if (curChar == 121 && kind > 11)
                     kind = 11;
                  break;
               // Three chains share this 'a' before the final 'y'.
               case 187:
               case 211:
               case 266:
                  if (curChar == 97)
                     jjCheckNAdd(186);
                  break;
               case 188:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 187;
                  break;
               case 189:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 188;
                  break;
               case 190:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 189;
                  break;
               case 191:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 190;
                  break;
               case 192:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 191;
                  break;
               case 193:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 192;
                  break;
               case 194:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 193;
                  break;
               case 195:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 194;
                  break;
               case 196:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 195;
                  break;
               case 198:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 197;
                  break;
               case 199:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 198;
                  break;
               case 200:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 199;
                  break;
               case 201:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 200;
                  break;
               case 202:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 201;
                  break;
               case 203:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 202;
                  break;
               case 204:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 203;
                  break;
               case 205:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 204;
                  break;
               case 206:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 205;
                  break;
               case 207:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 206;
                  break;
               case 208:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 207;
                  break;
               case 209:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 208;
                  break;
               case 210:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 209;
                  break;
               case 212:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 211;
                  break;
               case 213:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 212;
                  break;
               case 214:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 213;
                  break;
               case 215:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 214;
                  break;
               case 216:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 215;
                  break;
               case 217:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 216;
                  break;
               case 218:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 217;
                  break;
               case 219:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 218;
                  break;
               case 220:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 219;
                  break;
               case 221:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 220;
                  break;
               case 222:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 221;
                  break;
               case 223:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 222;
                  break;
               case 225:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 224;
                  break;
               case 226:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 225;
                  break;
               case 227:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 226;
                  break;
               case 228:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 227;
                  break;
               case 229:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 228;
                  break;
               case 230:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 229;
                  break;
               case 231:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 230;
                  break;
               case 232:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 231;
                  break;
               case 233:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 232;
                  break;
               case 234:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 233;
                  break;
               case 235:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 234;
                  break;
               case 236:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 235;
                  break;
               case 237:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 236;
                  break;
               case 239:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 238;
                  break;
               case 240:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 239;
                  break;
               case 241:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 240;
                  break;
               case 242:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 241;
                  break;
               case 243:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 242;
                  break;
               case 244:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 243;
                  break;
               case 245:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 244;
                  break;
               case 246:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 245;
                  break;
               case 247:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 246;
                  break;
               case 248:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 247;
                  break;
               case 249:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 248;
                  break;
               case 250:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 249;
                  break;
               case 252:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 251;
                  break;
               case 253:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 252;
                  break;
               case 254:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 253;
                  break;
               case 255:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 254;
                  break;
               case 256:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 255;
                  break;
               case 257:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 256;
                  break;
               case 258:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 257;
                  break;
               case 259:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 258;
                  break;
               case 260:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 259;
                  break;
               case 262:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 261;
                  break;
               case 263:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 262;
                  break;
               case 264:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 263;
                  break;
               case 265:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 264;
                  break;
               case 267:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 266;
                  break;
               case 268:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 267;
                  break;
               case 269:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 268;
                  break;
               case 270:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 269;
                  break;
               case 271:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 270;
                  break;
               case 272:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 271;
                  break;
               case 273:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 272;
                  break;
               case 274:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 273;
                  break;
               case 276:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 275;
                  break;
               case 277:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 276;
                  break;
               case 278:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 277;
                  break;
               case 279:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 278;
                  break;
               case 281:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 280;
                  break;
               case 282:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 281;
                  break;
               case 284:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 283;
                  break;
               case 285:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 284;
                  break;
               // Final 'p' for kind 11. "@exp" reaches it through states 310 and 309, and chains
               // through 287, 373, 400, 585 and 600 share it.
               case 286:
                  if (curChar == 112 && kind > 11)
                     kind = 11;
                  break;
               case 287:
                  if (curChar == 118)
                     jjCheckNAdd(286);
                  break;
               case 288:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 287;
                  break;
               case 289:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 288;
                  break;
               case 290:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 289;
                  break;
               case 291:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 290;
                  break;
               case 292:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 291;
                  break;
               case 293:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 292;
                  break;
               case 294:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 293;
                  break;
               // Second 'o' of "@floor", handing over to shared final state 103.
               case 295:
                  if (curChar == 111)
                     jjCheckNAdd(103);
                  break;
               case 296:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 295;
                  break;
               case 297:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 296;
                  break;
               case 298:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 297;
                  break;
               // 'o' of "@fmod", joining the shared final 'd' of state 46.
               case 299:
                  if (curChar == 111)
                     jjCheckNAdd(46);
                  break;
               case 300:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 299;
                  break;
               case 301:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 300;
                  break;
               case 303:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 302;
                  break;
               case 304:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 303;
                  break;
               case 306:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 305;
                  break;
               case 307:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 306;
                  break;
               case 308:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 307;
                  break;
               case 309:
                  if (curChar == 120)
                     jjCheckNAdd(286);
                  break;
               case 310:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 309;
                  break;
               // 'g' accepts kind 11. "@log" reaches it from states 313 and 312, and states 529
               // and 626 share it.
               case 311:
                  if (curChar == 103 && kind > 11)
                     kind = 11;
                  break;
               case 312:
                  if (curChar == 111)
                     jjCheckNAdd(311);
                  break;
               case 313:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 312;
                  break;
               case 316:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 315;
                  break;
               case 317:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 316;
                  break;
               case 318:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 317;
                  break;
               // 'w' ends "@pow" (states 321, 320) as kind 11.
               case 319:
                  if (curChar == 119 && kind > 11)
                     kind = 11;
                  break;
               case 320:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 319;
                  break;
               case 321:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 320;
                  break;
               // Final 't' for kind 11. "@sqrt" reaches it through 323, and chains through 420,
               // 443, 657 and 678 share it.
               case 322:
                  if (curChar == 116 && kind > 11)
                     kind = 11;
                  break;
               case 323:
                  if (curChar == 114)
                     jjCheckNAdd(322);
                  break;
               case 324:
                  if (curChar == 113)
                     jjstateSet[jjnewStateCnt++] = 323;
                  break;
               case 325:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 324;
                  break;
               // 'o' of "@acos" (from 327) or "@cos" (from 354), joining the shared final 's'.
               case 326:
               case 353:
                  if (curChar == 111)
                     jjCheckNAdd(51);
                  break;
               case 327:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 326;
                  break;
               case 328:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 327;
                  break;
               // 's' of "@acosh" or "@cosh", joining the shared final 'h'.
               case 329:
               case 355:
                  if (curChar == 115)
                     jjCheckNAdd(142);
                  break;
               case 330:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 329;
                  break;
               case 331:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 330;
                  break;
               case 332:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 331;
                  break;
               // Final 'n' for kind 11. "@asin", "@sin", "@atan" and "@tan" end here, along with a
               // longer chain through 580.
               case 333:
                  if (curChar == 110 && kind > 11)
                     kind = 11;
                  break;
               // Three chains share this 'i' before the final 'n'.
               case 334:
               case 358:
               case 504:
                  if (curChar == 105)
                     jjCheckNAdd(333);
                  break;
               case 335:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 334;
                  break;
               case 336:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 335;
                  break;
               // 'n' before the final 'h' of "@asinh", "@atanh", "@sinh" and "@tanh".
               case 337:
               case 344:
               case 360:
               case 365:
                  if (curChar == 110)
                     jjCheckNAdd(142);
                  break;
               case 338:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 337;
                  break;
               case 339:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 338;
                  break;
               case 340:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 339;
                  break;
               // 'a' of "@atan" (from 342) or "@tan" (from 364) before the final 'n'.
               case 341:
               case 363:
                  if (curChar == 97)
                     jjCheckNAdd(333);
                  break;
               case 342:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 341;
                  break;
               case 343:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 342;
                  break;
               case 345:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 344;
                  break;
               case 346:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 345;
                  break;
               case 347:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 346;
                  break;
               case 349:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 348;
                  break;
               case 350:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 349;
                  break;
               case 351:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 350;
                  break;
               case 352:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 351;
                  break;
               case 354:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 353;
                  break;
               case 356:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 355;
                  break;
               case 357:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 356;
                  break;
               case 359:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 358;
                  break;
               case 361:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 360;
                  break;
               case 362:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 361;
                  break;
               case 364:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 363;
                  break;
               case 366:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 365;
                  break;
               case 367:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 366;
                  break;
               // 'j' right after '@' goes straight to the final '0', so "@j0" is kind 11.
               case 368:
                  if (curChar == 106)
                     jjCheckNAdd(314);
                  break;
               // 'j' right after '@' goes straight to the final '1' of state 369, so "@j1" is kind
               // 11.
               case 370:
                  if (curChar == 106)
                     jjCheckNAdd(369);
                  break;
               // 'y' right after '@' leads to the final '0', so "@y0" is kind 11.
               case 371:
                  if (curChar == 121)
                     jjCheckNAdd(314);
                  break;
               // 'y' right after '@' leads to the final '1', so "@y1" is kind 11.
               case 372:
                  if (curChar == 121)
                     jjCheckNAdd(369);
                  break;
               // Four chains share this 'm' before the final 'p' of state 286.
               case 373:
               case 400:
               case 585:
               case 600:
                  if (curChar == 109)
                     jjCheckNAdd(286);
                  break;
               case 374:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 373;
                  break;
               case 375:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 374;
                  break;
               case 376:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 375;
                  break;
               case 377:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 376;
                  break;
               case 379:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 378;
                  break;
               case 380:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 379;
                  break;
               case 381:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 380;
                  break;
               case 382:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 381;
                  break;
               case 383:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 382;
                  break;
               // Four chains share this 'm' before the final 'e' of state 75.
               case 384:
               case 542:
               case 562:
               case 690:
                  if (curChar == 109)
                     jjCheckNAdd(75);
                  break;
               case 385:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 384;
                  break;
               case 386:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 385;
                  break;
               case 387:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 386;
                  break;
               case 388:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 387;
                  break;
               case 389:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 388;
                  break;
               case 390:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 389;
                  break;
               case 391:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 390;
                  break;
               case 392:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 391;
                  break;
               case 393:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 392;
                  break;
               case 395:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 394;
                  break;
               case 396:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 395;
                  break;
               case 397:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 396;
                  break;
               case 398:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 397;
                  break;
               case 399:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 398;
                  break;
               case 401:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 400;
                  break;
               case 402:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 401;
                  break;
               case 403:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 402;
                  break;
               case 404:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 403;
                  break;
               case 406:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 405;
                  break;
               case 407:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 406;
                  break;
               case 408:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 407;
                  break;
               case 409:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 408;
                  break;
               case 410:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 409;
                  break;
               case 411:
                  if (curChar == 115)
                     jjCheckNAdd(103);
                  break;
               case 412:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 411;
                  break;
               case 413:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 412;
                  break;
               case 414:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 413;
                  break;
               case 415:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 414;
                  break;
               case 416:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 415;
                  break;
               case 417:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 416;
                  break;
               case 418:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 417;
                  break;
               case 419:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 418;
                  break;
               // Two chains share this 'a' before the final 't' of state 322.
               case 420:
               case 678:
                  if (curChar == 97)
                     jjCheckNAdd(322);
                  break;
               case 421:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 420;
                  break;
               case 422:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 421;
                  break;
               case 423:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 422;
                  break;
               case 424:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 423;
                  break;
               case 425:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 424;
                  break;
               case 426:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 425;
                  break;
               case 427:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 426;
                  break;
               case 428:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 427;
                  break;
               case 429:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 428;
                  break;
               case 430:
                  if (curChar == 98)
                     jjCheckNAdd(54);
                  break;
               case 431:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 430;
                  break;
               case 432:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 431;
                  break;
               case 433:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 432;
                  break;
               case 434:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 433;
                  break;
               case 435:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 434;
                  break;
               case 436:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 435;
                  break;
               case 437:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 436;
                  break;
               case 438:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 437;
                  break;
               case 439:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 438;
                  break;
               case 440:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 439;
                  break;
               case 441:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 440;
                  break;
               case 442:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 441;
                  break;
               case 443:
                  if (curChar == 105)
                     jjCheckNAdd(322);
                  break;
               case 444:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 443;
                  break;
               case 445:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 444;
                  break;
               case 446:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 445;
                  break;
               case 447:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 446;
                  break;
               case 448:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 447;
                  break;
               case 449:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 448;
                  break;
               case 450:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 449;
                  break;
               case 451:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 450;
                  break;
               case 452:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 451;
                  break;
               case 453:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 452;
                  break;
               case 454:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 453;
                  break;
               case 455:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 454;
                  break;
               // Two chains share this 'u' before the final 'e' of state 75.
               case 456:
               case 480:
                  if (curChar == 117)
                     jjCheckNAdd(75);
                  break;
               case 457:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 456;
                  break;
               case 458:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 457;
                  break;
               case 459:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 458;
                  break;
               case 460:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 459;
                  break;
               case 461:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 460;
                  break;
               case 462:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 461;
                  break;
               case 463:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 462;
                  break;
               case 464:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 463;
                  break;
               case 465:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 464;
                  break;
               case 466:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 465;
                  break;
               case 467:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 466;
                  break;
               // Two chains share this 'l' before the final 'e' of state 75.
               case 468:
               case 496:
                  if (curChar == 108)
                     jjCheckNAdd(75);
                  break;
               case 469:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 468;
                  break;
               case 470:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 469;
                  break;
               case 471:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 470;
                  break;
               case 472:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 471;
                  break;
               case 473:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 472;
                  break;
               case 474:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 473;
                  break;
               case 475:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 474;
                  break;
               case 476:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 475;
                  break;
               case 477:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 476;
                  break;
               case 478:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 477;
                  break;
               case 479:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 478;
                  break;
               case 481:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 480;
                  break;
               case 482:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 481;
                  break;
               case 483:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 482;
                  break;
               case 484:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 483;
                  break;
               case 485:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 484;
                  break;
               case 486:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 485;
                  break;
               case 487:
                  if (curChar == 100)
                     jjstateSet[jjnewStateCnt++] = 486;
                  break;
               case 488:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 487;
                  break;
               case 489:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 488;
                  break;
               case 490:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 489;
                  break;
               case 491:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 490;
                  break;
               case 492:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 491;
                  break;
               case 493:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 492;
                  break;
               case 494:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 493;
                  break;
               case 495:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 494;
                  break;
               case 497:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 496;
                  break;
               case 498:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 497;
                  break;
               case 499:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 498;
                  break;
               case 500:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 499;
                  break;
               case 501:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 500;
                  break;
               case 502:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 501;
                  break;
               case 503:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 502;
                  break;
               case 505:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 504;
                  break;
               case 506:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 505;
                  break;
               case 507:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 506;
                  break;
               case 508:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 507;
                  break;
               case 509:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 508;
                  break;
               case 510:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 509;
                  break;
               case 511:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 510;
                  break;
               case 512:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 511;
                  break;
               case 513:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 512;
                  break;
               case 514:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 513;
                  break;
               case 515:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 514;
                  break;
               // 'x' accepts kind 11 at the end of the chains through 517 and 574.
               case 516:
                  if (curChar == 120 && kind > 11)
                     kind = 11;
                  break;
               // 'a' before the shared final 'x'; the chain from state 528 comes through here.
               case 517:
                  if (curChar == 97)
                     jjCheckNAdd(516);
                  break;
               case 518:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 517;
                  break;
               case 519:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 518;
                  break;
               case 520:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 519;
                  break;
               case 521:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 520;
                  break;
               case 522:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 521;
                  break;
               case 523:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 522;
                  break;
               case 524:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 523;
                  break;
               case 525:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 524;
                  break;
               case 526:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 525;
                  break;
               case 527:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 526;
                  break;
               case 528:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 527;
                  break;
               case 529:
                  if (curChar == 110)
                     jjCheckNAdd(311);
                  break;
               case 530:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 529;
                  break;
               case 531:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 530;
                  break;
               case 532:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 531;
                  break;
               case 533:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 532;
                  break;
               case 534:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 533;
                  break;
               case 535:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 534;
                  break;
               case 536:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 535;
                  break;
               case 537:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 536;
                  break;
               case 538:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 537;
                  break;
               case 539:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 538;
                  break;
               case 540:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 539;
                  break;
               case 541:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 540;
                  break;
               case 543:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 542;
                  break;
               case 544:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 543;
                  break;
               case 545:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 544;
                  break;
               case 546:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 545;
                  break;
               case 547:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 546;
                  break;
               case 548:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 547;
                  break;
               case 549:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 548;
                  break;
               case 550:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 549;
                  break;
               case 551:
                  if (curChar == 103)
                     jjCheckNAdd(75);
                  break;
               case 552:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 551;
                  break;
               case 553:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 552;
                  break;
               case 554:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 553;
                  break;
               case 555:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 554;
                  break;
               case 556:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 555;
                  break;
               case 557:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 556;
                  break;
               case 558:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 557;
                  break;
               case 559:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 558;
                  break;
               case 560:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 559;
                  break;
               case 561:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 560;
                  break;
               case 563:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 562;
                  break;
               case 564:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 563;
                  break;
               case 565:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 564;
                  break;
               case 566:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 565;
                  break;
               case 567:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 566;
                  break;
               case 568:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 567;
                  break;
               case 569:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 568;
                  break;
               case 570:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 569;
                  break;
               case 571:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 570;
                  break;
               case 572:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 571;
                  break;
               case 573:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 572;
                  break;
               // 'r' before the shared final 'x', reached from the chain that starts at state 579.
               case 574:
                  if (curChar == 114)
                     jjCheckNAdd(516);
                  break;
               case 575:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 574;
                  break;
               case 576:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 575;
                  break;
               case 577:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 576;
                  break;
               case 578:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 577;
                  break;
               case 579:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 578;
                  break;
               case 580:
                  if (curChar == 101)
                     jjCheckNAdd(333);
                  break;
               case 581:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 580;
                  break;
               case 582:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 581;
                  break;
               case 583:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 582;
                  break;
               case 584:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 583;
                  break;
               case 586:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 585;
                  break;
               case 587:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 586;
                  break;
               case 588:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 587;
                  break;
               case 589:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 588;
                  break;
               // Two chains share this 'p' before the final 'y' of state 186.
               case 590:
               case 606:
                  if (curChar == 112)
                     jjCheckNAdd(186);
                  break;
               case 591:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 590;
                  break;
               case 592:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 591;
                  break;
               case 593:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 592;
                  break;
               case 594:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 593;
                  break;
               case 595:
                  if (curChar == 116)
                     jjCheckNAdd(103);
                  break;
               case 596:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 595;
                  break;
               case 597:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 596;
                  break;
               case 598:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 597;
                  break;
               case 599:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 598;
                  break;
               case 601:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 600;
                  break;
               case 602:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 601;
                  break;
               case 603:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 602;
                  break;
               case 604:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 603;
                  break;
               case 605:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 604;
                  break;
               case 607:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 606;
                  break;
               case 608:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 607;
                  break;
               case 609:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 608;
                  break;
               case 610:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 609;
                  break;
               case 611:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 610;
                  break;
               // 'o' ends the chain from state 620 down through 613 as kind 11.
               case 612:
                  if (curChar == 111 && kind > 11)
                     kind = 11;
                  break;
               case 613:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 612;
                  break;
               case 614:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 613;
                  break;
               case 615:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 614;
                  break;
               case 616:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 615;
                  break;
               case 617:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 616;
                  break;
               case 618:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 617;
                  break;
               case 619:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 618;
                  break;
               case 620:
                  if (curChar == 102)
                     jjstateSet[jjnewStateCnt++] = 619;
                  break;
               case 621:
                  if (curChar == 112)
                     jjCheckNAdd(103);
                  break;
               case 622:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 621;
                  break;
               case 623:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 622;
                  break;
               case 624:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 623;
                  break;
               case 625:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 624;
                  break;
               case 626:
                  if (curChar == 97)
                     jjCheckNAdd(311);
                  break;
               case 627:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 626;
                  break;
               case 628:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 627;
                  break;
               case 629:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 628;
                  break;
               case 630:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 629;
                  break;
               case 631:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 630;
                  break;
               case 632:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 631;
                  break;
               case 633:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 632;
                  break;
               // Two chains share this 't' before the final 's' of state 51.
               case 634:
               case 702:
                  if (curChar == 116)
                     jjCheckNAdd(51);
                  break;
               case 635:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 634;
                  break;
               case 636:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 635;
                  break;
               case 637:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 636;
                  break;
               case 638:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 637;
                  break;
               case 639:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 638;
                  break;
               case 640:
                  if (curChar == 117)
                     jjstateSet[jjnewStateCnt++] = 639;
                  break;
               case 641:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 640;
                  break;
               case 642:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 641;
                  break;
               case 643:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 642;
                  break;
               case 644:
                  if (curChar == 100)
                     jjCheckNAdd(75);
                  break;
               case 645:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 644;
                  break;
               case 646:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 645;
                  break;
               case 647:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 646;
                  break;
               case 648:
                  if (curChar == 112)
                     jjstateSet[jjnewStateCnt++] = 647;
                  break;
               case 649:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 648;
                  break;
               case 650:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 649;
                  break;
               case 651:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 650;
                  break;
               case 652:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 651;
                  break;
               case 653:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 652;
                  break;
               case 654:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 653;
                  break;
               case 655:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 654;
                  break;
               case 656:
                  if (curChar == 99)
                     jjstateSet[jjnewStateCnt++] = 655;
                  break;
               case 657:
                  if (curChar == 117)
                     jjCheckNAdd(322);
                  break;
               case 658:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 657;
                  break;
               case 659:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 658;
                  break;
               case 660:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 659;
                  break;
               case 661:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 660;
                  break;
               case 662:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 661;
                  break;
               case 663:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 662;
                  break;
               case 664:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 663;
                  break;
               case 665:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 664;
                  break;
               case 666:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 665;
                  break;
               case 667:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 666;
                  break;
               case 668:
                  if (curChar == 110)
                     jjstateSet[jjnewStateCnt++] = 667;
                  break;
               case 669:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 668;
                  break;
               case 670:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 669;
                  break;
               case 671:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 670;
                  break;
               case 672:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 671;
                  break;
               case 673:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 672;
                  break;
               case 674:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 673;
                  break;
               case 675:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 674;
                  break;
               case 676:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 675;
                  break;
               case 677:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 676;
                  break;
               case 679:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 678;
                  break;
               case 680:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 679;
                  break;
               case 681:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 680;
                  break;
               case 682:
                  if (curChar == 111)
                     jjstateSet[jjnewStateCnt++] = 681;
                  break;
               case 683:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 682;
                  break;
               case 684:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 683;
                  break;
               case 685:
                  if (curChar == 121)
                     jjstateSet[jjnewStateCnt++] = 684;
                  break;
               case 686:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 685;
                  break;
               case 687:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 686;
                  break;
               case 688:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 687;
                  break;
               case 689:
                  if (curChar == 97)
                     jjstateSet[jjnewStateCnt++] = 688;
                  break;
               case 691:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 690;
                  break;
               case 692:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 691;
                  break;
               case 693:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 692;
                  break;
               case 694:
                  if (curChar == 108)
                     jjstateSet[jjnewStateCnt++] = 693;
                  break;
               case 695:
                  if (curChar == 109)
                     jjstateSet[jjnewStateCnt++] = 694;
                  break;
               case 696:
                  if (curChar == 120)
                     jjstateSet[jjnewStateCnt++] = 695;
                  break;
               // 'c' ends the chain from state 701 down through 698 as kind 11.
               case 697:
                  if (curChar == 99 && kind > 11)
                     kind = 11;
                  break;
               case 698:
                  if (curChar == 115)
                     jjstateSet[jjnewStateCnt++] = 697;
                  break;
               case 699:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 698;
                  break;
               case 700:
                  if (curChar == 118)
                     jjstateSet[jjnewStateCnt++] = 699;
                  break;
               case 701:
                  if (curChar == 107)
                     jjstateSet[jjnewStateCnt++] = 700;
                  break;
               case 703:
                  if (curChar == 105)
                     jjstateSet[jjnewStateCnt++] = 702;
                  break;
               case 704:
                  if (curChar == 98)
                     jjstateSet[jjnewStateCnt++] = 703;
                  break;
               case 705:
                  if (curChar == 95)
                     jjstateSet[jjnewStateCnt++] = 704;
                  break;
               case 706:
                  if (curChar == 116)
                     jjstateSet[jjnewStateCnt++] = 705;
                  break;
               case 707:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 706;
                  break;
               case 708:
                  if (curChar == 103)
                     jjstateSet[jjnewStateCnt++] = 707;
                  break;
               case 709:
                  if (curChar == 116)
                     jjAddStates(109, 110);
                  break;
               // 'n' ends "then" (states 712, 711) as kind 6.
               case 710:
                  if (curChar == 110 && kind > 6)
                     kind = 6;
                  break;
               case 711:
                  if (curChar == 101)
                     jjstateSet[jjnewStateCnt++] = 710;
                  break;
               case 712:
                  if (curChar == 104)
                     jjstateSet[jjnewStateCnt++] = 711;
                  break;
               // 'u' of "true" joins shared state 12, where 'e' accepts kind 8 as it does for
               // "false".
               case 713:
                  if (curChar == 117)
                     jjCheckNAdd(12);
                  break;
               case 714:
                  if (curChar == 114)
                     jjstateSet[jjnewStateCnt++] = 713;
                  break;
               case 715:
                  if (curChar == 84)
                     jjAddStates(107, 108);
                  break;
               // 'N' ends "THEN" (states 718, 717) as kind 6.
               case 716:
                  if (curChar == 78 && kind > 6)
                     kind = 6;
                  break;
               case 717:
                  if (curChar == 69)
                     jjstateSet[jjnewStateCnt++] = 716;
                  break;
               case 718:
                  if (curChar == 72)
                     jjstateSet[jjnewStateCnt++] = 717;
                  break;
               // 'U' of "TRUE" joins shared state 17, where 'E' accepts kind 8.
               case 719:
                  if (curChar == 85)
                     jjCheckNAdd(17);
                  break;
               case 720:
                  if (curChar == 82)
                     jjstateSet[jjnewStateCnt++] = 719;
                  break;
               // The exponent letter of the no-point form queues the sign state 726 and the digit
               // state 727 through jjnextStates[113..114], so the sign is optional.
               case 725:
                  if ((0x2000000020L & l) != 0L)
                     jjAddStates(113, 114);
                  break;
               // '[' after exponent digits opens the bracket suffix of the no-point form.
               case 728:
                  if (curChar == 91)
                     jjstateSet[jjnewStateCnt++] = 729;
                  break;
               // First character of that bracket suffix: letters but not '_', as in state 33.
               case 729:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(730, 44);
                  break;
               case 730:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(730, 44);
                  break;
               // Exponent letter after a fraction; jjnextStates[115..116] queues the sign state
               // 735 and the digit state 736.
               case 734:
                  if ((0x2000000020L & l) != 0L)
                     jjAddStates(115, 116);
                  break;
               // '[' after fraction or exponent digits opens that path's bracket suffix.
               case 737:
                  if (curChar == 91)
                     jjstateSet[jjnewStateCnt++] = 738;
                  break;
               case 738:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(739, 44);
                  break;
               case 739:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(739, 44);
                  break;
               // Exponent letter of the path from state 740; jjnextStates[117..118] queues states
               // 742 and 743.
               case 741:
                  if ((0x2000000020L & l) != 0L)
                     jjAddStates(117, 118);
                  break;
               // '[' after those exponent digits opens the suffix, leading to 745, 746 and shared
               // final state 44.
               case 744:
                  if (curChar == 91)
                     jjstateSet[jjnewStateCnt++] = 745;
                  break;
               case 745:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(746, 44);
                  break;
               case 746:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                     jjCheckNAddTwoStates(746, 44);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Characters above 127 are tested in two steps: i2 picks one of the four words of
         // jjbitVec0 from bits 6 and 7 of the low byte, and l2 picks the bit within it from the
         // low six bits.
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         MatchLoop: do
         {
            switch(jjstateSet[--i])
            {
               // Only the string body accepts characters above 127, so they can appear inside
               // quotes but nowhere else.
               case 25:
                  if ((jjbitVec0[i2] & l2) != 0L)
                     jjAddStates(10, 12);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // kind is still the sentinel when no state accepted this character, and in that case the
      // earlier, shorter match stays recorded.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         // Reset so that the next character's round starts with no accepting kind.
         kind = 0x7fffffff;
      }
      // curPos now counts the characters consumed so far, which is also the value returned when
      // the scan stops.
      ++curPos;
      // Swaps the halves: i becomes the end of the states just queued, jjnewStateCnt gets the old
      // startsAt, and startsAt becomes 747 minus the old startsAt. Trace: from startsAt 0 with
      // states queued at 747 and 748, i is 749, jjnewStateCnt 0 and startsAt 747. Because 749 is
      // not 747 the scan goes on; if nothing had been queued, i would equal startsAt and the scan
      // would stop.
      if ((i = jjnewStateCnt) == (startsAt = 747 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input ends the scan with whatever match is recorded; the exception is not passed
      // on.
      try { curChar = input_stream.readChar(); }
      catch(IOException e) { return curPos; }
   }
}
/**
 * Successor lists addressed by inclusive index ranges in jjAddStates and jjCheckNAddStates.
 * Indices 0 to 9 follow a first digit, 10 to 12 are the string body, 24 to 106 are the heads of
 * the '@' name chains, 107 and 108 the "THEN" and "TRUE" chains, and 109 and 110 the lower-case
 * "then" and "true" chains.
 */
static final int[] jjnextStates = {
   722, 27, 723, 724, 725, 728, 731, 732, 740, 741, 24, 25, 26, 28, 29, 37, 38, 
   41, 724, 725, 728, 733, 734, 737, 50, 53, 57, 74, 90, 102, 114, 128, 141, 
   153, 164, 174, 185, 196, 210, 223, 237, 250, 265, 279, 282, 285, 294, 298, 
   301, 304, 308, 310, 313, 318, 321, 325, 328, 332, 336, 340, 343, 347, 352, 
   354, 357, 359, 362, 364, 367, 368, 370, 371, 372, 383, 399, 410, 419, 429, 
   442, 455, 467, 479, 495, 503, 515, 528, 541, 550, 561, 573, 579, 584, 589, 
   594, 599, 605, 611, 620, 625, 633, 643, 656, 677, 689, 696, 701, 708, 718, 
   720, 712, 714, 39, 40, 726, 727, 735, 736, 742, 743, };
/**
 * Fixed text for each kind, indexed by kind number. A null entry marks a kind whose text varies,
 * and jjFillToken then copies that text from the stream. Kinds 16 to 44 are the operators and
 * punctuation matched by jjMoveStringLiteralDfa0_0.
 */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, null, null, null, null, null, null, null, 
null, null, null, "##", "#", "||", "&&", "|", "^", "&", "==", "!=", "!", "<", 
">", "<=", ">=", "<<", ">>", "+", "-", "*", "/", "%", "~", "(", ")", ",", 
":", "?", "{", "}", };
/**
 * Only one lexical state exists, index 0, which is why SwitchTo accepts nothing else.
 */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bit n set means kind n is returned as a token. 0x1fffffffbfe1L sets bit 0 (end of input), bits 5
 * to 13 and bits 15 to 44, so kinds 1 to 4 and 14 are dropped by getNextToken.
 */
static final long[] jjtoToken = {
   0x1fffffffbfe1L, 
};
/**
 * 0x1e marks kinds 1 to 4 as skipped kinds.
 */
static final long[] jjtoSkip = {
   0x1eL, 
};
/**
 * The single stream shared by every method. The constructor refuses to replace it once it is set;
 * ReInit replaces it.
 */
protected static SimpleCharStream input_stream;
/**
 * Per-state stamp of the last round in which jjCheckNAdd queued that state, one slot for each of
 * the 747 automaton states.
 */
private static final int[] jjrounds = new int[747];
/**
 * Two halves of 747 slots each: one holds the states live for the current character, the other
 * collects the states for the next one.
 */
private static final int[] jjstateSet = new int[2 * 747];
/**
 * The character under examination, shared by the operator matcher, the automaton and the
 * blank-skipping loop in getNextToken.
 */
protected static char curChar;
/**
 * Binds the static lexer to its stream. It throws when a stream is already set, because every
 * lexer field is static and a second instance would share and overwrite the first one's state;
 * ReInit is the way to start over.
 */
public ComputedExpressionTokenManager(SimpleCharStream stream){
   if (input_stream != null)
      throw new TokenMgrError("ERROR: Second call to constructor of static lexer. You must " +
                              "use ReInit() to initialize the static variables.", TokenMgrError.STATIC_LEXER_ERROR);
   input_stream = stream;
}

/**
 * Binds the stream first and then sets the lexical state; SwitchTo accepts only 0.
 */
public ComputedExpressionTokenManager(SimpleCharStream stream, int lexState){
   this(stream);
   SwitchTo(lexState);
}

/**
 * Rebinds the static lexer to a new stream and clears the scan counters and round stamps, so the
 * next getNextToken starts clean. Unlike the constructor, it does not refuse when a stream is
 * already set.
 */
public static void ReInit(SimpleCharStream stream)
{
   // jjmatchedKind is not reset here; getNextToken sets it before every match.
   jjmatchedPos =
   jjnewStateCnt =
   0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
/**
 * Sets the round counter to 0x80000001 and every stamp to 0x80000000. The first round after this
 * uses 0x80000002, which no stamp holds, and counting up from just above Integer.MIN_VALUE allows
 * about 4.29 billion rounds before 0x7fffffff forces another reset.
 */
private static void ReInitRounds()
{
   int i;
   jjround = 0x80000001;
   for (i = 747; i-- > 0;)
      jjrounds[i] = 0x80000000;
}
/**
 * Same as ReInit(stream), followed by SwitchTo, which rejects any state other than 0.
 */
public static void ReInit(SimpleCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}
/**
 * Accepts only 0, the DEFAULT state. Any other value throws and leaves curLexState unchanged.
 */
public static void SwitchTo(int lexState)
{
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
   else
      curLexState = lexState;
}

/**
 * Builds a Token for the kind in jjmatchedKind, taking its begin and end line and column from the
 * stream's current token bounds.
 */
protected static Token jjFillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   // A fixed kind takes its image from the table, and kind 0 (end of input) takes the table's
   // first entry; a null entry means the text is read back from the stream.
   String im = jjstrLiteralImages[jjmatchedKind];
   curTokenImage = (im == null) ? input_stream.GetImage() : im;
   beginLine = input_stream.getBeginLine();
   beginColumn = input_stream.getBeginColumn();
   endLine = input_stream.getEndLine();
   endColumn = input_stream.getEndColumn();
   // The token is created from kind and image first, and the four positions are copied onto it
   // afterwards.
   t = Token.newToken(jjmatchedKind, curTokenImage);

   t.beginLine = beginLine;
   t.endLine = endLine;
   t.beginColumn = beginColumn;
   t.endColumn = endColumn;

   return t;
}

/**
 * Lexical state in force; SwitchTo and ReInit set it, and error reports pass it to TokenMgrError.
 */
static int curLexState = 0;
/**
 * State that ReInit restores.
 */
static int defaultLexState = 0;
/**
 * Next free slot in the half of jjstateSet that is collecting states.
 */
static int jjnewStateCnt;
/**
 * Current round stamp compared with jjrounds.
 */
static int jjround;
/**
 * Index within the token of the last character of the best match so far.
 */
static int jjmatchedPos;
/**
 * Kind of the best match so far; 0x7fffffff means none.
 */
static int jjmatchedKind;

/**
 * Returns the next token kept by jjtoToken. It starts a token at the stream's position, skips tab,
 * line feed, carriage return and space, runs the matchers and backs up any characters read past
 * the match. Kinds not kept restart the loop, end of input yields kind 0, and a position with no
 * match throws TokenMgrError.
 */
public static Token getNextToken() 
{
  Token specialToken = null;
  Token matchedToken;
  // Number of characters read by the matchers for this token, returned by
  // jjMoveStringLiteralDfa0_0.
  int curPos = 0;

  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // BeginToken marks where the token's text starts and returns its first character.
      curChar = input_stream.BeginToken();
   }     
   catch(IOException e)
   {        
      // Input has ended, so the token is kind 0, built by jjFillToken like any other token.
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }
// Each blank is consumed by calling BeginToken again, which moves the token start past it. If
// input ends among blanks, the loop restarts, and the next BeginToken produces the end-of-input
// token.
try { input_stream.backup(0);
      // 0x100002600L sets bits 9, 10, 13 and 32: tab, line feed, carriage return and space. The
      // curChar <= 32 test must come first because Java shifts a long by only the low six bits of
      // the count, so 'I' (73) would test bit 9 and be skipped as a tab.
      while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
         curChar = input_stream.BeginToken();
}
catch (IOException e1) { continue EOFLoop; }


     // Clears the previous token's result so that the check below can tell whether anything
     // matched this time.
     jjmatchedKind = 0x7fffffff;
     jjmatchedPos = 0;
     // curChar holds the token's first character here; the matcher reads further characters from
     // the stream as it goes.
     curPos = jjMoveStringLiteralDfa0_0();
     if (jjmatchedKind != 0x7fffffff)
     {
        // Returns the characters read after the match to the stream. Trace for "12+": '1' and '2'
        // accept kind 13 at index 1, '+' adds nothing and curPos is 3, so backup(3 - 1 - 1) puts
        // '+' back.
        if (jjmatchedPos + 1 < curPos)
           input_stream.backup(curPos - jjmatchedPos - 1);
        // kind >> 6 picks the word of jjtoToken and kind & 077 the bit within it; one word holds
        // kinds 0 to 63, and 44 is the highest kind used.
        if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
        {
           matchedToken = jjFillToken();
       return matchedToken;
        }
        else
        {
         // A matched kind whose bit is clear is dropped, and scanning resumes after it.
         continue EOFLoop;
        }
     }
     // Nothing matched: the error position starts from the stream's end position for the
     // characters read.
     int error_line = input_stream.getEndLine();
     int error_column = input_stream.getEndColumn();
     String error_after = null;
     boolean EOFSeen = false;
     // Reads one more character to find out whether input has ended. If a character is there, it
     // is pushed back at once, and one more backup follows below before the image is taken.
     try { input_stream.readChar(); input_stream.backup(1); }
     catch (IOException e1) {
        EOFSeen = true;
        // The image is taken only when more than one character was read.
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
        // At end of input the reported position moves one past the offending character: to the
        // start of the next line after a line break, otherwise one column right.
        if (curChar == '\n' || curChar == '\r') {
           error_line++;
           error_column = 0;
        }
        else
           error_column++;
     }
     // Input continues: one more character is returned to the stream before the image is taken.
     if (!EOFSeen) {
        input_stream.backup(1);
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
     }
     // Carries whether input ended, the lexical state, the position, the text read and the
     // offending character.
     throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
  }
}

/**
 * Queues a state only if its stamp differs from the current round, then stamps it, so converging
 * chains such as those ending in state 58 or 103 add it once per round.
 */
private static void jjCheckNAdd(int state)
{
   if (jjrounds[state] != jjround)
   {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
   }
}
/**
 * Copies jjnextStates[start] through jjnextStates[end] inclusive without checking stamps; the
 * do/while includes both ends, so (10, 12) queues 24, 25 and 26.
 */
private static void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Queues two states, each only if not yet queued in this round.
 */
private static void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}
/**
 * Like jjAddStates over the same inclusive range, but each state goes through the round check; (0,
 * 9) queues the ten numeric-path states after a first digit.
 */
private static void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}
}
