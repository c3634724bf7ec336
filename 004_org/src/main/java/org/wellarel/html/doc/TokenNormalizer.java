package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.wellarel.html.parser.ParseResult;
import org.wellarel.html.parser.tokens.Attribute;
import org.wellarel.html.parser.tokens.Attributes;
import org.wellarel.html.parser.tokens.CommentToken;
import org.wellarel.html.parser.tokens.EndTagToken;
import org.wellarel.html.parser.tokens.StartTagToken;
import org.wellarel.html.parser.tokens.TextToken;
import org.wellarel.html.parser.tokens.Token;
import org.wellarel.html.parser.tokens.TokenList;

/**
 * TokenNormalizer is responsible for taking the stream of tokens from the
 * parser and doing quality control on the structure of the document.  It
 * creates missing elements if it can intuitively guess where they go, and
 * it throws away elements that are not allowed to be in a particular place.
 */
public class TokenNormalizer extends HtmlTag {

	/**
	 * Makes one pass over the parser's token list, changing it in place and returning it. A stack
	 * holds the open start tags, implied html, body, tr and end tags are inserted, and tokens that
	 * may not stand where they are get cleared. Every insertion at or before i is matched by max++
	 * and i++ (or by adding the returned count), so i stays on the token being handled and the
	 * loop still reaches the end of the grown list.
	 */
	public static TokenList normalizeTokens(ParseResult parseResult, boolean isFragment) {
		Stack elemStack = new Stack();
		boolean inBody = false;
		boolean inHead = false;
		boolean seenBody = false;
		boolean addedHtml = false;

		TokenList tokens2 = parseResult.getTokens();
		int max = tokens2.size();
		StartTagToken parent;
		ElementType elemType;
		int i, j, c;
		Token tok;

		for (i = 0; i < max; i++) {
			tok = (Token) tokens2.get(i);
			if (tok == null) {
				continue;
			} else if (elemStack.size() == 0 && !(tok instanceof StartTagToken)
					&& !(tok instanceof TextToken)) {
				// nothing is open yet, so only start tags and text are kept
				tokens2.clearAt(i);
				continue;
			}
			parent = null;
			if (elemStack.size() > 0) {
				parent = (StartTagToken) elemStack.lastElement();
			}

			if (tok instanceof CommentToken) {
				// comment tokens are left as they are
				continue;
			} else if (tok instanceof StartTagToken) {
                StartTagToken startToken = (StartTagToken) tok;

                elemType = startToken.elementType;
                if (!inBody && !addedHtml &&
                        (elemType == PD4ML_PAGE_FOOTER || elemType == PD4ML_PAGE_HEADER || elemType == PD4ML_TITLE)) {
                    // Page header, footer and title blocks seen before any body are moved behind
                    // the body start tag, see relocateElement; the moved tokens are handled when
                    // the loop reaches their new place.
                    int addlOffset = relocateElement(i,elemType,elemStack,tokens2);
                    if (addlOffset > 0) {
                        max += addlOffset;
                        continue;
                    }
                }

                if (addedHtml && elemType == HTML) {
                    // an html start tag after an implied html: drop everything
                    // before it and start over
                    elemStack = new Stack(); // clear the stack and start over
                    for (int k = 0; k < i; k++) { // clear all tokens up to here
                        tokens2.clearAt(k);
                    }
                    elemStack.push(startToken);
                    inBody = inHead = seenBody = addedHtml = false;
                } else if (addedHtml && elemType == HEAD) {
                    // a head start tag after an implied html: drop everything
                    // before it and start over within a new html
                    elemStack = new Stack(); // clear the stack and start over
                    for (int k = 0; k < i; k++) { // clear all tokens up to here
                        tokens2.clearAt(k);
                    }
                    StartTagToken htmlStartToken = new StartTagToken(HtmlTag.HTML, null);
                    tokens2.insertAt(i, htmlStartToken);
                    elemStack.push(htmlStartToken); // virtual html
                    // Inserting at i moves the head start tag to i + 1; at i == 3 the implied html
                    // lands at 3, the head at 4, and i becomes 4.
                    max++;
                    i++;
                    elemStack.push(startToken); // push the real head on the stack
                    inBody = seenBody = addedHtml = false;
                    inHead = true;
                } else if (!inHead && !inBody && elemStack.size() == 0 && elemType == HTML) {
                    // the first element of the document so add to top of stack
                    elemStack.push(startToken);
                } else if ((!inHead && !inBody) || elemType != HTML) {

                    if (elemStack.size() == 0 && elemType != HTML) {
                        // there is no html start tag, so one is implied here
                        StartTagToken htmlStartToken = new StartTagToken(HtmlTag.HTML, null);
                        tokens2.insertAt(i, htmlStartToken);
                        elemStack.push(htmlStartToken); // virtual html
                        max++;
                        i++;
                        addedHtml = true;
                    }
                    parent = (elemStack.size() > 0? (StartTagToken)elemStack.lastElement() : null);

                    if (elemType == BODY) {
                        if (inHead) {
                            // the body closes the head
                            c = popUntil(i, HEAD, elemStack, tokens2);
                            max += c;
                            i += c;
                        } else if (parent.elementType != HTML) {
                            tokens2.clearAt(i);
                            continue;
                        }
                        inBody = true;
                        seenBody = true;
                        inHead = false;
                        elemStack.push(startToken);
                    } else if (elemType == HEAD) {
                        // Only a head directly inside html before any body opens the head section;
                        // any other head is pushed without changing the flags.
                        if (parent.elementType == HTML && !seenBody) {
                            inBody = false;
                            inHead = true;
                            elemStack.push(startToken);
                        } else {
                            elemStack.push(startToken);
                        }

                    } else if (!inHead || elemType.isKeepTogether() ||
                            (parent != null && parent.elementType == TITLE &&
                                    elemType == TITLE_CHILD)) {

                        if (!inHead && !inBody && parent != null) {
                            // content before the body implies a body
                            StartTagToken bodyStartToken = new StartTagToken(BODY.toString(), null);
                            tokens2.insertAt(i, bodyStartToken);
                            elemStack.push(bodyStartToken); // virtual body
                            max++;
                            i++;
                            inBody = true;
                            seenBody = true;
                        }

                        parent = (StartTagToken) elemStack.lastElement();

                        // a new paragraph or blockquote closes an open paragraph
                        if ((elemType == P || elemType == BLOCKQUOTE) && isInScope(elemStack, P)) {
                            c = popUntil(i, P, elemStack, tokens2);
                            max += c;
                            i += c;
                        }

                        // validate and repair cells outside of a row
                        if (parent.elementType == TR || elemType != TD) {
                            // nothing to do here, we survived with good parent
                        } else if (parent.elementType == TD && elemType == TD) {
                            // A cell directly inside a cell closes the previous one; after the pop
                            // the parent is the enclosing element.
                            tokens2.insertAt(i, new EndTagToken(TD)); // close TD
                            elemStack.pop();
                            parent = (StartTagToken) elemStack.peek();
                            max++;
                            i++;
                        } else if (elemStack.size() > 2 &&
                                ((StartTagToken) elemStack.get(elemStack.size()-2)).elementType == TR) {
                            // If a TD is open within the current table scope it is closed,
                            // otherwise this cell is dropped.
                            if (isInScope(elemStack, elemType)) {
                                // we are within this element, close it
                                c = popUntil(i, elemType, elemStack, tokens2);
                                max += c;
                                i += c;
                            } else {
                                tokens2.clearAt(i);
                                continue;
                            }
                        } else {
                            // insert the missing row
                            StartTagToken tempToken = new StartTagToken(TR, null);
                            // A cell without a row gets an implied tr, which becomes its parent
                            // for the check below.
                            tokens2.insertAt(i, tempToken);
                            elemStack.push(tempToken);
                            parent = tempToken;
                            max++;
                            i++;
                        }
                        // A start tag its parent may not hold closes an open element of the same
                        // type, or else is dropped.
                        if (!canContain(parent.elementType, elemType)) {
                            if (parent.elementType == elemType) {
                                tokens2.insertAt(i, new EndTagToken(elemType)); // close
                                max++;
                                i++;
                                elemStack.pop();
                            } else if (isInScope(elemStack, elemType)) {
                                c = popUntil(i, elemType, elemStack, tokens2);
                                max += c;
                                i += c;
                            } else {
                                tokens2.clearAt(i); // throw this tag away
                                continue;
                            }
                        }
                        // Self-closing and inline elements get their end tag at once and are not
                        // pushed here.
                        if (startToken.selfClosing || elemType.isInline()) {
                            // add the end tag right after the start tag
                            tokens2.insertAt(i + 1, new EndTagToken(elemType)); // close
                            max++;
                            i++;
                        } else {
                            if (parent.elementType.isNoWrap()) {
                                // dont keep on stack
                                tokens2.clearAt(i);
                            } else {
                                // normal case where we keep on stack
                                elemStack.push(startToken);
                            }
                        }
                    } else { // not allowed in the head
                        tokens2.clearAt(i);
                    }
                } else {
                    tokens2.clearAt(i);
                }
			} else if (tok instanceof EndTagToken) {
				elemType = ((EndTagToken)tok).elementType;

				// handle case of closing html
				if (elemType == HTML) {
					c = popUntil(i, HEAD, elemStack, tokens2);
					max += c;
					i += c;
					// The html end tag and everything after it are cleared; the popUntil after the
					// loop adds end tags for whatever is still open.
					truncateTokens(i, tokens2);
				}

				// parent was read before any popping above, so it is the innermost element open
				// when this end tag arrived.
				if (parent.elementType == elemType) {
					elemStack.pop();
					if (elemType == A) {
                        // an anchor with its start tag right before the end tag
                        // becomes a spacer carrying its name and title
                        j = i - 1;
                        while (j >= 0) {
                            Object prev = tokens2.get(j);
                            if (prev == null) {
                                // step forward to the end tag, which stops the search
                                j++;
                                continue;
                            }
                            if (prev instanceof StartTagToken) {
                                StartTagToken anchor = (StartTagToken) prev;
                                if (anchor.elementType == A && anchor.attributes != null) {
                                    String name = anchor.attributes.getAttribute("name");
                                    if (name != null && name.startsWith("#")) {
                                        name = name.substring(1);
                                        if (name.equals("")) name = null;
                                    }
                                    String title = anchor.attributes.getAttribute("title");
                                    // Also cover case of attribute id
                                    String id = anchor.attributes.getAttribute("id");
                                    if (id != null && id.startsWith("#")) {
                                        id = id.substring(1);
                                        if (id.equals("")) id = null;
                                    }
                                    if (name == null && id != null) {
                                        name = id;
                                    }
                                    Attributes spacerAtts = new Attributes();
                                    spacerAtts.add(new Attribute("pd4ml-anchor-name", name));
                                    spacerAtts.add(new Attribute("pd4ml-anchor-title", title));
                                    tokens2.set(j, new StartTagToken(SPACER, spacerAtts));
                                    tokens2.set(i, new EndTagToken(SPACER));
                                }
                            }
                            break;
                        }
                    }
				} else {
					boolean needsMove = elemType == TD || elemType == TH ||
                            elemType == TR || elemType == HEAD ||
                            elemType == BODY || elemType == HTML ||
                            elemType == TABLE || elemType == SELECT ||
                            elemType == SELECT || elemType == AREA ||
                            elemType == DL || elemType == OL ||
                            elemType == UL || elemType == DIR ||
                            elemType == H1 || elemType == H2 ||
                            elemType == H3 || elemType == H4 ||
                            elemType == H5 || elemType == H6 ||
                            elemType == MENU;
					boolean done = false;
					if (needsMove) { // this is allowed to move down
						c = popUntil(i, elemType, elemStack, tokens2);
						max += c;
						i += c;
						// popUntil already inserted an end tag of this type as the last of its c
						// tags, so the original is cleared.
						tokens2.clearAt(i); // no longer need the original because we added a copy
						if (c > 0) {
							done = true;
							if (elemType == HEAD) {
								// once the head has ended a later head start tag no longer opens it
								inHead = false;
								seenBody = true;
							}
							// This skips the head and body checks below, so a body end tag handled
							// here does not truncate what follows.
							continue;
						} // otherwise we just let it sit in original place as a close with no open
					}
					if (!done) {
						if (!isAllowedChild(parent.elementType, elemType)) {
							tokens2.clearAt(i); // remove this
							continue;
						} else {
							if (elemType.isBlock()) {
								// this tag closes everything down to where the tag
								// it closes is located in the stack.  So we just
								// push a set of closing tags for everything in
								// between, then do pop on our own.
								c = popUntil(i, elemType, elemStack, tokens2);
								max += c;
								i += c;
								tokens2.clearAt(i); // no longer need the original because we added a copy
							} else if (!elemType.isHidden()) {
								// close the element and reopen it after each
								// element that was opened within it
								c = adoptionAgency(i, elemType, elemStack, tokens2);
								max += c;
								i += c;
								// The end tag is kept at its shifted position, where it closes the
								// last copy inserted by adoptionAgency.
								continue;
							} else {
								// close everything down to the element and then
								// reopen the elements that were opened within it
								c = reconstructFormatting(i, elemType, elemStack, tokens2);
								max += c;
								i += c;
								// 0 means no match or a table cell lies between, so the end tag is
								// dropped.
								if (c == 0) {
									tokens2.clearAt(i);
								}
							}
						}
					}
				}
                // After the head has closed, seenBody keeps a later head start tag from opening
                // the head section again.
                if (elemType == HEAD) {
                    // once the head has ended a later head start tag no longer opens it
                    inHead = false;
                    seenBody = true;
                }
                if (elemType == BODY) {
                    // End tags for html and anything else still open go right after the body end
                    // tag; truncation starts after the last of them and the loop stops.
                    c = popUntil(i + 1, HTML, elemStack, tokens2);
                    max += c;
                    i += c;
                    // everything after the body is dropped
                    truncateTokens(i + 1, tokens2);
                    break;
                }
            } else if (tok instanceof TextToken) {
				if (!inHead && !inBody) {
					String text = ((TextToken)tok).text;
					boolean goodToken = false;
					for (int k = 0; k < text.length(); k++) {
						if (!(Character.isWhitespace(text.charAt(k)))) goodToken = true;
					}
					if (goodToken) {
						// this content causes the body to start
						if (elemStack.size() == 0) {
							StartTagToken htmlStartToken = new StartTagToken(HtmlTag.HTML, null);
							tokens2.insertAt(i, htmlStartToken);
							elemStack.push(htmlStartToken); // virtual html
							max++;
							i++;
						}
						StartTagToken bodyStartToken = new StartTagToken(BODY.toString(), null);
						tokens2.insertAt(i, bodyStartToken);
						elemStack.push(bodyStartToken); // virtual body
						max++;
						i++;
						inBody = true;
						// addedHtml is set even when a real html start tag is already open, so a
						// later html or head start tag still discards everything before it.
						addedHtml = true;
						seenBody = true;
						parent = bodyStartToken;
					}
				}
				// Text is dropped inside an inline parent, inside a parent that may not hold
				// content, and anywhere in the head except in keep-together elements.
				if (parent != null && parent.elementType.isInline()) {
					tokens2.clearAt(i); // just ignore it
				} else if (parent != null && !canContain(parent.elementType, PD4CONTENT)) {
					tokens2.clearAt(i); // just ignore it
				} else if (inHead && !parent.elementType.isKeepTogether()) {
					tokens2.clearAt(i); // just ignore it
				}
            }
		}

		// if not already closed, close out the bottom
		popUntil(i, HTML, elemStack, tokens2);
		boolean empty = true;

		// Empty P and BLOCKQUOTE elements are replaced by EMPTYBLOCK elements.
		StartTagToken pToken = null;
		int pLine = -1;
		int pTextLines = 0;
		// A P or BLOCKQUOTE with no other start tag and no non-whitespace text before an end tag
		// of its own type becomes EMPTYBLOCK with the same attributes; <p> </p> qualifies because
		// whitespace-only text does not count.
		for (i = 0; i < tokens2.size(); i++) {
			tok = (Token) tokens2.get(i);
			if (tok == null) {
				continue;
			} else {
				empty = false;
				if (tok instanceof StartTagToken) {
					if (P == ((StartTagToken)tok).elementType ||
							BLOCKQUOTE == ((StartTagToken)tok).elementType) {
						pToken = (StartTagToken) tok;
						pTextLines = 0;
						pLine = i; // want to replace open with empty in case needed
						continue;
					} else {
						pTextLines++;
					}
				}
 				if (pToken != null) {
					if (tok instanceof EndTagToken &&
							(P == ((StartTagToken)pToken).elementType ||
									BLOCKQUOTE == ((StartTagToken)pToken).elementType) &&
							pTextLines == 0 &&
							((StartTagToken)pToken).elementType == ((EndTagToken)tok).elementType) {
						// replace the start and end tag with an empty block
						tokens2.set(pLine, new StartTagToken(EMPTYBLOCK, ((StartTagToken)pToken).attributes));
						tok = new EndTagToken(EMPTYBLOCK);
						tokens2.set(i, tok);
						pToken = null;
					}
					if (tok instanceof TextToken) {
						String text = ((TextToken)tok).text;
						boolean goodToken = false;
						for (int k = 0; k < text.length(); k++) {
							if (!(Character.isWhitespace(text.charAt(k)))) goodToken = true;
						}
						if (goodToken) pTextLines++;
					}

				}
			}
		}

		// if there are no tokens we want to add at least one token
		if (empty) {
			// The result is <html><body></body></html>, since popUntil puts the two end tags at
			// positions 2 and 3.
			StartTagToken htmlStartToken = new StartTagToken(HtmlTag.HTML, null);
			tokens2.insertAt(0, htmlStartToken);
			elemStack.push(htmlStartToken); // virtual html
			StartTagToken bodyStartToken = new StartTagToken(BODY.toString(), null);
			tokens2.insertAt(1, bodyStartToken);
			elemStack.push(bodyStartToken); // virtual body
			// need to close these two levels
			popUntil(2, HTML, elemStack, tokens2);
		}

		return tokens2;
	}

	/**
	 * Moves the tokens from position i up to the matching end tag to just
	 * after the following body start tag, or else the head end tag, or else
	 * the html start tag.
	 *
	 * @return number of tokens moved, 0 if nothing was moved
	 */
	private static int relocateElement(int i, ElementType elemType, Stack elemStack, TokenList tokens2) {
										int l;
									  List movedTokens;
									  int endTagPos = -1;
									  Token tok;
									  int bodyPos = -1;
									  int headPos = -1;
									  int htmlPos = -1;
									  ElementType t;
									  // Only the first end tag of the same type from i on closes
									  // the block; without one nothing moves.
									  for (l = i; l < tokens2.size(); l++) {
										  tok = (Token) tokens2.get(l);
										  if (tok instanceof EndTagToken) {
											  t = ((EndTagToken)tok).elementType;
											  if (endTagPos < 0 && elemType == t) {
												  endTagPos = l;
												  break; // we are done
											  }
										  }
									  }
									  if (endTagPos < 0) {
										  return 0;
									  }

									  // The target search starts at that end tag, so the place
									  // found always lies after the block: the first body start
									  // tag, otherwise the first head end tag, otherwise the first
									  // html start tag.
									  for (l = endTagPos; l < tokens2.size(); l++) {
										  tok = (Token) tokens2.get(l);
										  if (tok instanceof StartTagToken) {
											  t = ((StartTagToken)tok).elementType;
											  if (bodyPos < 0 && t == BODY) {
												  bodyPos = l;
											  }
											  if (htmlPos < 0 && t == HTML) {
												  htmlPos = l;
											  }
										  } else if (tok instanceof EndTagToken) {
											  t = ((EndTagToken)tok).elementType;
											  if (headPos < 0 && t == HEAD) {
												  headPos = l;
											  }
										  }
										  if (bodyPos > 0) break;
									  }
									  if (bodyPos < 0) {
										  if (headPos > 0) {
											  bodyPos = headPos; // use head instead of body pos
										  }
										  else if (htmlPos > 0) bodyPos = htmlPos;
									  }

									  if (bodyPos < 0 || endTagPos < 0) {
										  return 0;
									  } else {
										  movedTokens = new ArrayList(1+endTagPos - i);
										  for (l = i; l <= endTagPos; l++) {
											  movedTokens.add(tokens2.get(l));
											  tokens2.clearAt(l);
										  }
									  }
									  // The moved tokens go in right after the target; the caller
									  // grows max by the returned count.
									  tokens2.addAll(bodyPos + 1, movedTokens); // insert after body
									  return movedTokens.size(); // length we moved
								  }

	/**
	 * See if there is a start tag on the stack that matches type not
	 * separated by a table cell, row or table
	 *
	 * @param elemStack stack to validate on
	 * @param elemType type to check for
	 */
	private static boolean isInScope(Stack elemStack, ElementType elemType) {
		StartTagToken child2;
		ElementType t;
		int j;
		// The top of the stack is checked first, so an element matches itself even when it is a
		// cell or table, and DD and DT stand in for each other. TD, TR and TABLE end the search
		// unless the lookup is for TR or TABLE; for P a DIV also ends it.
		for (j = elemStack.size()-1; j >= 0; j--) {
			child2 = (StartTagToken)elemStack.get(j);
			t = child2.elementType;
			if (t == elemType || (t == DD && elemType == DT) || (t == DT && elemType == DD)) {
				return true;
			}
			if (elemType == TR || elemType == TABLE) {
				// the current element can replace anything so go on
			} else if (t == TD || t == TR || t == TABLE) {
				return false; // not in scope
			} else if (elemType == P && (t == DIV)) {
				return false; // no mans land after this point
			}
		}
		return false;
	}

	/**
	 * Closes the element of the given type and reopens it after each element
	 * that was opened within it.
	 *
	 * @return number of tokens inserted
	 */
	public static int adoptionAgency(int i, ElementType elemType, Stack elemStack, TokenList tokens2) {
												   StartTagToken child2;
												   EndTagToken tok2;
												   int formatPos;
												   StartTagToken formatToken;

												   int j;
												   for (j = elemStack.size()-1; j >= 0; j--) {
													   child2 = (StartTagToken) elemStack.get(j);
													   if (child2.elementType == elemType) { // format element
														   break;
													   } else if (child2.elementType == TD || child2.elementType == TH) {
														   j = -1;
														   break; // too far; no format match
													   }
												   }
												   if (j < 0) {
													   tokens2.clearAt(i); // unmatched close so ignore
													   return 0;
												   }
												   formatPos = j;
												   formatToken = new StartTagToken((StartTagToken)elemStack.get(j));

												   tok2 = new EndTagToken(elemType); // close previous of same
												   int c = 0;
												   for (j += 1; j < elemStack.size(); j++) {
													   // close the format element before each later element and reopen it after
													   child2 = (StartTagToken) elemStack.get(j);
													   // Each element opened after the format element gets
													   // an end tag before its start tag and a copy of the
													   // format start tag after it; a start tag not found
													   // past position 0 is skipped. These start tags
													   // precede the end tag at i, so the caller shifts i
													   // by the returned count.
													   int index = tokens2.indexOf(child2);
													   if (index < 1) continue;
													   // The same tok2 and formatToken objects are inserted
													   // at every position, so all of these entries share
													   // one instance each.
													   tokens2.insertAt(index, tok2);
													   tokens2.insertAt(index + 2, formatToken);
													   c += 2;
												   }
												   elemStack.remove(formatPos); // remove the element we are closing
												   return c;
											   }

	/**
	 * Pops the stack down to and including the element of the given type,
	 * inserting an end tag for each popped element from position i on.
	 *
	 * @return number of end tags inserted
	 */
	public static int popUntil(int i, ElementType elemType, Stack elemStack, TokenList tokens2) {
											int j;
										   StartTagToken child2;
										   EndTagToken tok2;
										   int c = 0;
										   // Counts from the top down to and including the nearest
										   // match; with no match the stack and list are left as
										   // they are and 0 is returned.
										   for (j = elemStack.size()-1; j >= 0; j--) {
											   child2 = (StartTagToken) elemStack.get(j);
											   c++;
											   if (child2.elementType == elemType) break;
										   }
										   if (j < 0) {
											   return 0;
										   }
										   // End tags go innermost first at i, i+1, ... or are
										   // appended past the end. Stack [HTML, BODY, DIV, P]
										   // with BODY inserts </p></div></body> and returns 3.
										   for (int k = 0; k < c; k++) {
											   child2 = (StartTagToken) elemStack.pop();
											   tok2 = new EndTagToken(child2.elementType);
											   if (i + k >= tokens2.size()) {
												   tokens2.add(tok2);
											   } else {
												   tokens2.insertAt(i + k, tok2);
											   }
										   }

										   return c; // number of elements closed
									   }

	/**
	 * Closes everything down to the element of the given type and then
	 * reopens copies of the elements that were opened within it.
	 *
	 * @return number of tokens inserted
	 */
	public static int reconstructFormatting(int i, ElementType elemType, Stack elemStack, TokenList tokens2) {
													 int j;
												List rep = null;
												StartTagToken child2;

												int c = 0;
												for (j = elemStack.size()-1; j >= 0; j--) {
													child2 = (StartTagToken) elemStack.get(j);
													c++;
													if (child2.elementType == elemType) break; // format element
													// A table cell between the top and the match stops
													// the search and nothing changes.
													if (child2.elementType == TD || child2.elementType == TH) return 0;
												}
												if (j < 0) {
													return 0;
												}
												EndTagToken tok2;
												rep = new ArrayList(); // copies of the elements to reopen
												int k;
												for (k = 0; k < c-1; k++) {
													child2 = (StartTagToken) elemStack.pop();
													rep.add(new StartTagToken(child2));
													tok2 = new EndTagToken(child2.elementType);
													if (i + k >= tokens2.size()) {
														tokens2.add(tok2);
													} else {
														tokens2.insertAt(i + k, tok2);
													}
												}
												elemStack.pop(); // the matched element itself
												// inserting at the same position in reverse keeps the original order
												for (k = rep.size()-1; k >= 0 ; k--) {
													child2 = (StartTagToken)rep.get(k);
													if (c + i >= tokens2.size()) {
														tokens2.add(child2);
													} else {
														tokens2.insertAt(c + i, child2);
													}
													elemStack.push(child2);
												}
												// With c == 3 (two elements opened inside the
												// matched one) this returns 4, and the caller adds
												// it to i, which then rests on the last reopened
												// copy, right after the original end tag.
												return 2 * (c - 1); // number of tokens inserted
											}

	// clears all tokens from position c to the end
	private static void truncateTokens(int c, TokenList tokens2) {
							  // Works from the end down; positions below c are kept.
							  for (int j = tokens2.size()-1; j >= c; j--) {
								  tokens2.clearAt(j);
							  }
						  }

	/**
	 * Test if the parent element may directly contain the child element.
	 *
	 * @param parent outer tag
	 * @param child inner tag to check
	 * @return true if nestable
	 */
	private static final boolean canContain(ElementType parent, ElementType child) {
								// The order of these checks decides each pair. A MAP holds only
								// AREA and AREA lives only in MAP; a TABLE holds only TR, CAPTION,
								// TBODY, COLGROUP and page breaks; TR and CAPTION live only in
								// TABLE or TBODY; lists take only LI, content and nested UL or OL;
								// DL holds only DD and DT; TR holds only TD and TH; SELECT holds
								// only OPTION. Pairs not named anywhere are allowed.
								if (parent == MAP) {
									if (child == AREA) {
										return true;
									} else {
										return false;
									}
								} else if (child == AREA) {
									if (parent == MAP) {
										return true;
									} else {
										return false;
									}
								} else if (parent == TABLE) {
									if (child == TR ||
											child == CAPTION ||
											child == TBODY ||
											child == PD4ML_PAGE_BREAK ||
											child == COLGROUP) {
										return true;
									} else {
										return false;
									}
								} else if (child == TR || child == CAPTION) {
									if (parent == TABLE || parent == TBODY) {
										return true;
									} else {
										return false;
									}
								} else if (child == LI) {
									if (parent == UL ||
											parent == OL ||
											parent == DIR ||
											parent == MENU) {
										return true;
									} else {
										return false;
									}
								} else if (parent == UL ||
										parent == OL ||
										parent == DIR ||
										parent == MENU) {
									if (child == LI ||
											child == HtmlTag.PD4CONTENT ||
											child == UL ||
											child == OL) {
										return true;
									} else {
										return false;
									}
								} else if (parent == DL) {
									if (child == DD || child == DT) {
										return true;
									} else {
										return false;
									}
								} else if (child == DD || child == DT) {
									if (parent == DL) {
										return true;
									} else {
										return false;
									}
								} else if (parent == TR) {
									if (child == TD || child == TH) {
										return true;
									} else {
										return false;
									}
								} else if (child == TD || child == TH) {
									if (parent == TR) {
										return true;
									} else {
										return false;
									}
								} else if (parent == SELECT) {
									if (child == OPTION) {
										return true;
									} else {
										return false;
									}
								} else if (child == OPTION) {
									if (parent == SELECT) {
										return true;
									} else {
										return false;
									}
								} else {
									return true;
								}
							}

	/**
	 * Test if elements are allowed given stack context.
	 * This deals with some sections that are not allowed within
	 * a table outside of th and td even though nesting would
	 * normally allow for it.
	 *
	 * @param parent parent to check
	 * @param child   child to check
	 * @return true if parent will accept child
	 */
	private static final boolean isAllowedChild(ElementType parent, ElementType child) {
									// canContain alone would reject a table directly in a row.
									if (child == TABLE && parent == TR) return true; // allow nested table in tr
									if (parent == TABLE && (child == TH || child == TD)) return false; // no cells directly in table
									return canContain(parent, child);
								}
}
