/*
 * Parses free-form date and time text into a serial date value and, alongside it, builds a
 * number-format pattern that reproduces the text's layout. parse scans the characters once and
 * collects at most three numeric or named fields per part into the parallel field arrays. It
 * labels those fields from unit suffixes, words, month names and AM/PM designators. When a date or
 * time part ends, resolveFields or resolveTimeOrder decides which field is which, checks ranges,
 * appends pattern codes through the append methods and then swaps the stored positions for the
 * field values. reset must run between parts, but the index fields carry over, so the final step
 * can build the result from them.
 */
package app.render;

import app.text.StringUtil;
import app.util.StringUtils;

/**
 * 文本格式日期解析器。
 */
public final class DateParser {

    /**
     * Parallel per-slot arrays for the part being parsed: the numeric value, and the start and end
     * offsets in input, with the end exclusive. The offsets give a field's typed length, which
     * drives both the validity checks and the pattern codes. For a month name, fieldValues holds
     * the month number taken from the match rather than parsed digits.
     */
    public final int[] fieldValues;
    public final int[] fieldStarts;
    public final int[] fieldEnds;
    /**
     * Text of a field matched as a word token, which the append methods copy verbatim into the
     * pattern; it is null for numeric fields and month names. A non-null entry lets isValidDay,
     * isValidMonth and isValidYear accept lengths they would otherwise refuse, and makes getYear
     * skip the century rule.
     */
    public final String[] fieldTexts;

    // 解析过程中保存字段的下标，确定顺序之后改为保存对应的值
    public int hourIndex;
    public int minuteIndex;
    public int monthIndex;
    public int secondIndex;
    public int yearIndex;
    public int dayIndex;
    /**
     * Fraction of a second in milliseconds; only the decimal-separator branch of parse sets it,
     * and -1 means none was given. Unlike the index fields above, it never holds a field position.
     */
    public int millisecondValue;

    public final LocaleInfo localeInfo;
    public final FormatOptions options;
    public final SymbolTable tokenMatcher;
    /**
     * True when the culture's lcid equals the one fixed code. resolveFields uses it only in the
     * two-field case with the month second, where it makes the first field read as a day whenever
     * that day is valid.
     */
    public final boolean isEnglishLocale;
    public final DateParseResult output;
    /**
     * Format pattern built while parsing: codes from the append methods, quoted literals from
     * appendQuotedLiteral, the AM/PM text and the fraction zeros. parse clears it at the start and
     * stores it in output.text on success.
     */
    public final StringBuilder patternBuffer;
    /**
     * Receives the AM or PM designator text matched by the SymbolTable designator helpers, before
     * that text is appended to the pattern.
     */
    public final StringBuilder tokenBuffer;

    /**
     * Number of fields collected in the current date or time part, from 0 to 3. It selects the
     * next slot in the field arrays, and reset zeroes it whenever a part is resolved.
     */
    public int fieldCount;
    public char[] input;
    public int inputLength;
    /**
     * Scan cursor into input. parse moves it past digits, tokens and separators, and sometimes
     * backs it up one character so that the space branch sees a space.
     */
    public int position;

    /**
     * Sets every index and millisecondValue to -1, meaning unknown, and picks the symbol table
     * used for suffix and month-name matching.
     */
    public DateParser(FormatOptions options, LocaleInfo localeInfo) {
        output = new DateParseResult();
        patternBuffer = new StringBuilder(50);
        tokenBuffer = new StringBuilder(10);
        // There are three slots because a part holds at most a year, month and day, or an hour,
        // minute and second. parse refuses a fourth number before it would write past the arrays.
        fieldValues = new int[3];
        fieldStarts = new int[3];
        fieldEnds = new int[3];
        fieldTexts = new String[3];

        yearIndex = -1;
        monthIndex = -1;
        dayIndex = -1;
        hourIndex = -1;
        minuteIndex = -1;
        secondIndex = -1;
        millisecondValue = -1;

        this.options = options;
        this.localeInfo = localeInfo;
        isEnglishLocale = localeInfo.culture.lcid == 1033;
        SymbolTable table = options.symbols;
        // options.symbols takes precedence; a table is built from localeInfo only when it is null.
        if (table == null) {
            table = new SymbolTable(localeInfo);
        }
        tokenMatcher = table;
    }

    /**
     * Copies input[x, y) into the pattern so that it prints as literal text. Runs of ordinary
     * characters are wrapped in double quotes, while space, comma, hyphen, period and colon are
     * written bare and close any open quote. When z is true, a slash that differs from the
     * locale's date separator is escaped with a backslash outside quotes. Any other slash also
     * closes the quote. When x equals y nothing is appended. For example, copying at gives "at",
     * and a later call that copies x joins it as "atx".
     */
    public final void appendQuotedLiteral(int x, int y, boolean z) {
        boolean flag;
        StringBuilder stringbuilder;
        char c;
        if (x == y)
            return;
        flag = false;
        // If the pattern already ends in a closing quote, that quote is dropped and the run is
        // reopened, so literal text copied in separate calls merges into one quoted run instead of
        // two adjacent ones.
        if (patternBuffer.length() > 0) {
            stringbuilder = patternBuffer;
            if (stringbuilder.charAt(stringbuilder.length() - 1) == '"')
                flag = true;
        }
        if (flag) {
            StringBuilder sb = patternBuffer;
            sb.setLength(sb.length() - 1);
        }

        for(; x < y; x++) {
            c = input[x];
            switch(c) {
                default:
                    if (!flag) {
                        patternBuffer.append('"');
                        flag = true;
                    }
                    break;

                // Slash, code 47. When z is set, a slash that is not the date separator stays
                // literal, with a backslash added outside quotes. A slash equal to the date
                // separator, or any slash when z is false, ends the quoted run and is printed
                // unquoted.
                case 47:
                    if(z && c != localeInfo.dateSeparator) {
                        if(!flag)
                            patternBuffer.append('\\');
                        break;
                    } else if(flag) {
                        patternBuffer.append('"');
                        flag = false;
                        break;
                    }
                    break;

                // Space, comma, hyphen, period and colon need no quoting, so they close an open
                // quoted run and are appended bare.
                case 32:
                case 44:
                case 45:
                case 46:
                case 58:
                    if(flag) {
                        patternBuffer.append('"');
                        flag = false;
                    }
                    break;
            }
            // Every character is copied, after whatever quote or backslash the switch has added.
            patternBuffer.append(input[x]);
        }

        // Closes a run that is still open at the end of the range. The next call may reopen it
        // through the merge step above.
        if(flag)
            patternBuffer.append('"');
    }

    /**
     * 根据已识别的小时、分钟、秒字段位置确定时间各部分的顺序并写入格式串，
     * 之后把各下标换成对应的字段值。
     *
     * @param defaultOrder 只有两个未标记的字段时，true 视为小时和分钟，false 视为分钟和秒
     */
    public final void resolveTimeOrder(boolean defaultOrder) {
        // Counts how many of the resolved hour, minute and second values equal 60. More than one
        // is rejected at the end.
        var adjCount = 0;
        // Failure is signalled by minuteIndex = -1, and parse checks that value after each call.
        // With three fields, either none is labeled, which reads as hour, minute, second, or hour,
        // minute and second are all labeled. With two fields, either none is labeled, which is
        // read through defaultOrder, or the minute is labeled together with one other field. One
        // field always fails.
        if(fieldCount > 2) {
            if(hourIndex < 0) {
                if(minuteIndex <= -1 && secondIndex <= -1) {
                    hourIndex = 0;
                    minuteIndex = 1;
                    secondIndex = 2;
                } else {
                    minuteIndex = -1;
                    return;
                }
            } else if(minuteIndex < 0 || secondIndex < 0) {
                minuteIndex = -1;
                return;
            }
        } else if(fieldCount <= 1) {
            minuteIndex = -1;
            return;
        } else if(minuteIndex < 0) {
            if(hourIndex >= 0) {
                minuteIndex = -1;
                return;
            } else if(secondIndex >= 0) {
                minuteIndex = -1;
                return;
            } else if(defaultOrder) {
                // Two unlabeled fields read as hour and minute when defaultOrder is true, and as
                // minute and second otherwise. parse passes false only when a decimal point
                // follows.
                hourIndex = 0;
                minuteIndex = 1;
            } else {
                minuteIndex = 0;
                secondIndex = 1;
            }
        } else if(hourIndex < 0 && secondIndex < 0) {
            minuteIndex = -1;
            return;
        }

        // Only the arrangements below pass. Hour at 0 with minute at 1 and second at 2 or absent,
        // or with minute at 2 and second at 1. Hour at 1 with minute at 0 and second at 2 or
        // absent, or with minute at 2 and second at 0. With hour absent or at 2, minute and second
        // at 0 and 1 in either order. The append calls follow field order, so the pattern matches
        // the text from left to right. appendHour and appendSecond do nothing when their field is
        // absent.
        switch(hourIndex) {

        case 0:
            if(minuteIndex == 1) {
                if(secondIndex > -1 && secondIndex != 2) {
                    minuteIndex = -1;
                    break;
                }
                appendHour();
                appendMinute();
                appendSecond();
                break;
            }
            if(minuteIndex == 2 && secondIndex == 1) {
                appendHour();
                appendSecond();
                appendMinute();
            } else {
                minuteIndex = -1;
            }
            break;

        case 1:
            if(minuteIndex == 0) {
                if(secondIndex > -1 && secondIndex != 2) {
                    minuteIndex = -1;
                    break;
                }
                appendMinute();
                appendHour();
                appendSecond();
                break;
            }
            if(minuteIndex == 2 && secondIndex == 0) {
                appendSecond();
                appendHour();
                appendMinute();
            } else {
                minuteIndex = -1;
            }
            break;

        default:
            switch(minuteIndex) {
            case 0:
                if(secondIndex == 1) {
                    appendMinute();
                    appendSecond();
                    appendHour();
                    break;
                }
                minuteIndex = -1;
                break;

            case 1:
                if(secondIndex == 0) {
                    appendSecond();
                    appendMinute();
                    appendHour();
                    break;
                }
                minuteIndex = -1;
                break;

            default:
                minuteIndex = -1;
                break;
            }
            break;
        }

        // From here on, the three index fields hold values rather than positions. For example,
        // field values 9, 5 and 30 read as hour, minute and second leave hourIndex 9, minuteIndex
        // 5 and secondIndex 30. A missing hour or second stays -1.
        if(minuteIndex < 0)
            return;
        if((minuteIndex = fieldValues[minuteIndex]) == 60)
            adjCount++;
        if(hourIndex > -1) {
            hourIndex = fieldValues[hourIndex];
            if(hourIndex == 60)
                adjCount++;
        }
        if(secondIndex > -1) {
            secondIndex = fieldValues[secondIndex];
            if(secondIndex == 60)
                adjCount++;
        }

        // A single value of 60 passes, but a minute of 60 together with a second of 60, for
        // example, gives adjCount 2 and fails.
        if(adjCount > 1)
            minuteIndex = -1;
    }

    /**
     * Decides which of the two or three numeric date fields is the year, the month and the day,
     * validates them and appends their codes in text order. Labels already set by parse are kept.
     * Unlabeled fields are inferred from value and typed length, and otherwise from
     * localeInfo.dateOrder, trying other orders when the locale's one fails. Failure is signalled
     * by monthIndex -1. On success the indexes become the month, day and year values. With fewer
     * than two fields the method returns without changing anything.
     */
    public final void resolveFields() {
        if(fieldCount < 2)
            return;
        // A value above 31 can only be a year, so the first such field becomes the year when none
        // is labeled.
        if(yearIndex < 0) {
            for(int x = 0; x < fieldCount; x++) {
                if(fieldValues[x] > 31) {
                    yearIndex = x;
                    break;
                }
            }

        }
        // Once the year is placed, the first other field above 12 can only be the day. Both
        // searches stop at the first hit, so 15, 3 and 2024 give yearIndex 2 and dayIndex 0.
        if(dayIndex < 0 && yearIndex > -1) {
            for(int x = 0; x < fieldCount; x++) {
                if(x != yearIndex && fieldValues[x] > 12) {
                    dayIndex = x;
                    break;
                }
            }

        }
        boolean recheck = false;
        // Two fields are a year with a month, a month with a day, or a month with a year. For
        // example, 5/45 puts the year at 1 and the month at 0, appends m, the slash and yy, and
        // the year later becomes 1945.
        if(fieldCount == 2) {
            if(yearIndex == 0) {
                monthIndex = 1;
                if(!isValidYear() || !isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
                appendYear();
                appendMonth();
            } else if(yearIndex == 1) {
                monthIndex = 0;
                if(!isValidYear() || !isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
                appendMonth();
                appendYear();
            } else if(monthIndex == 0) {
                if(!isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
                if(dayIndex >= 0) {
                    if(!isValidDay()) {
                        monthIndex = -1;
                        return;
                    }
                    appendMonth();
                    appendDay();
                } else {
                    // The second field is tried as a day only when the locale puts the month
                    // before the day. Otherwise, or when it is not a valid day, it is read as a
                    // year.
                    dayIndex = 1;
                    if(isMonthFirst() && isValidDay()) {
                        appendMonth();
                        appendDay();
                    } else {
                        dayIndex = -1;
                        yearIndex = 1;
                        if(!isValidYear()) {
                            monthIndex = -1;
                            return;
                        }
                        appendMonth();
                        appendYear();
                    }
                }
            } else if(monthIndex == 1) {
                if(!isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
                if(dayIndex < 0) {
                    // With the month second, the first field is tried as a day. It is read as a
                    // year instead when that day is invalid or, outside the isEnglishLocale case,
                    // when the locale puts the month first.
                    dayIndex = 0;
                    if(!isEnglishLocale && isMonthFirst() || !isValidDay()) {
                        dayIndex = -1;
                        yearIndex = 0;
                        if(!isValidYear()) {
                            monthIndex = -1;
                            return;
                        }
                        appendYear();
                        appendMonth();
                    } else {
                        appendDay();
                        appendMonth();
                    }
                } else {
                    if(!isValidDay()) {
                        monthIndex = -1;
                        return;
                    }
                    appendDay();
                    appendMonth();
                }
            } else if(dayIndex == 0) {
                monthIndex = 1;
                if(!isValidMonth() || !isValidDay()) {
                    monthIndex = -1;
                    return;
                }
                appendDay();
                appendMonth();
            } else if(dayIndex == 1) {
                monthIndex = 0;
                if(!isValidMonth() || !isValidDay()) {
                    monthIndex = -1;
                    return;
                }
                appendMonth();
                appendDay();
            } else {
                // Nothing is labeled or inferred, so the locale order picks which field is the
                // month, and the two are swapped if that month is out of range. If the remaining
                // field is not a valid day, it becomes a year. For example, 13 and 5 with month
                // first fail as month 13, swap to day 13 of month 5, and append d then m; the year
                // then comes from getYear.
                monthIndex = isMonthFirst()? 0: 1;
                dayIndex = 1 - monthIndex;
                if(!isValidMonth()) {
                    dayIndex = monthIndex;
                    monthIndex = 1 - dayIndex;
                    if(!isValidMonth()) {
                        monthIndex = -1;
                        return;
                    }
                }
                if(isValidDay()) {
                    if(monthIndex == 0) {
                        appendMonth();
                        appendDay();
                    } else {
                        appendDay();
                        appendMonth();
                    }
                } else {
                    yearIndex = dayIndex;
                    dayIndex = -1;
                    if(!isValidYear()) {
                        monthIndex = -1;
                        return;
                    }
                    if(monthIndex != 0) {
                        appendYear();
                        appendMonth();
                    } else {
                        appendMonth();
                        appendYear();
                    }
                }
            }
        } else if(yearIndex == 0) {
            // With three fields and the year first, the order is always read as year, month, day.
            if(!isValidYear()) {
                monthIndex = -1;
                return;
            }
            monthIndex = 1;
            dayIndex = 2;
            if(!isValidMonth() || !isValidDay()) {
                monthIndex = -1;
                return;
            }
            appendYear();
            appendMonth();
            appendDay();
        } else if(yearIndex == 1) {
            if(!isValidYear()) {
                monthIndex = -1;
                return;
            }
            if(monthIndex < 0) {
                if(dayIndex < 0) {
                    monthIndex = isMonthFirst()? 0: 2;
                    dayIndex = 2 - monthIndex;
                    if(!isValidMonth()) {
                        dayIndex = monthIndex;
                        monthIndex = 2 - dayIndex;
                        if(!isValidMonth()) {
                            monthIndex = -1;
                            return;
                        }
                    }
                    if(!isValidDay()) {
                        monthIndex = -1;
                        return;
                    }
                } else {
                    monthIndex = 2 - dayIndex;
                    recheck = true;
                }
            } else {
                if(dayIndex < 0)
                    dayIndex = 2 - monthIndex;
                recheck = true;
            }
            if(recheck && (!isValidMonth() || !isValidDay())) {
                monthIndex = -1;
                return;
            }
            if(monthIndex == 0) {
                appendMonth();
                appendYear();
                appendDay();
            } else {
                appendDay();
                appendYear();
                appendMonth();
            }
        } else if(yearIndex == 2) {
            // Year last: the same scheme runs over slots 0 and 1, and the year is appended after
            // month and day. For example, 15/03/2024 arrives with dayIndex 0 and gets month 1.
            // With / as the date separator it builds dd/mm/yyyy, leaving month 3, day 15 and year
            // 2024.
            if(!isValidYear()) {
                monthIndex = -1;
                return;
            }
            if(monthIndex < 0) {
                if(dayIndex < 0) {
                    monthIndex = isMonthFirst()? 0: 1;
                    dayIndex = 1 - monthIndex;
                    if(!isValidMonth()) {
                        dayIndex = monthIndex;
                        monthIndex = 1 - dayIndex;
                        if(!isValidMonth()) {
                            monthIndex = -1;
                            return;
                        }
                    }
                    if(!isValidDay()) {
                        monthIndex = -1;
                        return;
                    }
                } else {
                    monthIndex = 1 - dayIndex;
                    recheck = true;
                }
            } else {
                if(dayIndex < 0)
                    dayIndex = 1 - monthIndex;
                recheck = true;
            }
            if(recheck && (!isValidMonth() || !isValidDay())) {
                monthIndex = -1;
                return;
            }
            if(monthIndex != 0) {
                appendDay();
                appendMonth();
            } else {
                appendMonth();
                appendDay();
            }
            appendYear();
        } else if(monthIndex == 0) {
            if(!isValidMonth()) {
                monthIndex = -1;
                return;
            }
            if(dayIndex < 0) {
                if(fieldValues[2] < 10 && fieldEnds[2] - fieldStarts[2] == 1 || localeInfo.dateOrder == 6)
                    dayIndex = 2;
                else
                    dayIndex = 1;
                yearIndex = 3 - dayIndex;
                if(!isValidYear()) {
                    monthIndex = -1;
                    return;
                }
                if(!isValidDay()) {
                    dayIndex = yearIndex;
                    yearIndex = 3 - dayIndex;
                    recheck = true;
                }
            } else {
                yearIndex = 3 - dayIndex;
                recheck = true;
            }
            if(recheck && (!isValidYear() || !isValidDay())) {
                monthIndex = -1;
                return;
            }
            appendMonth();
            if(dayIndex != 1) {
                appendYear();
                appendDay();
            } else {
                appendDay();
                appendYear();
            }
        } else if(monthIndex == 1) {
            // Month in the middle: a one-character last field is the day. Otherwise the day goes
            // last only for date orders 4, 5 and 6 with a month of at most two characters, and
            // first in all other cases. The year takes the other end slot, 2 - dayIndex.
            if(!isValidMonth()) {
                monthIndex = -1;
                return;
            }
            if(dayIndex < 0) {
                if(fieldValues[2] < 10 && fieldEnds[2] - fieldStarts[2] == 1) {
                    dayIndex = 2;
                } else {
                    int order = localeInfo.dateOrder;
                    dayIndex = (order == 4 || order == 5 || order == 6) && fieldEnds[1] - fieldStarts[1] <= 2 ? 2 : 0;
                }
                yearIndex = 2 - dayIndex;
                if(!isValidYear()) {
                    monthIndex = -1;
                    return;
                }
                if(!isValidDay()) {
                    dayIndex = yearIndex;
                    yearIndex = 2 - dayIndex;
                    recheck = true;
                }
            } else {
                yearIndex = 2 - dayIndex;
                recheck = true;
            }
            if(recheck && (!isValidYear() || !isValidDay())) {
                monthIndex = -1;
                return;
            }
            if(dayIndex != 0) {
                appendYear();
                appendMonth();
                appendDay();
            } else {
                appendDay();
                appendMonth();
                appendYear();
            }
        } else if(monthIndex == 2) {
            if(!isValidMonth()) {
                monthIndex = -1;
                return;
            }
            if(dayIndex < 0) {
                int order = localeInfo.dateOrder;
                dayIndex = order == 4 || order == 5 || order == 6 ? 1 : 0;
                yearIndex = 1 - dayIndex;
                if(!isValidYear()) {
                    monthIndex = -1;
                    return;
                }
                if(!isValidDay()) {
                    dayIndex = yearIndex;
                    yearIndex = 1 - dayIndex;
                    recheck = true;
                }
            } else {
                yearIndex = 1 - dayIndex;
                recheck = true;
            }
            if(recheck && (!isValidYear() || !isValidDay())) {
                monthIndex = -1;
                return;
            }
            if(dayIndex != 0) {
                appendYear();
                appendDay();
                appendMonth();
            } else {
                appendDay();
                appendYear();
                appendMonth();
            }
        } else if(dayIndex == 0) {
            // Day known but neither month nor year: this and the next two cases mirror the month
            // cases. The month slot is chosen from a one-character field or a specific date order,
            // and month and year are swapped once when the month is out of range.
            if(fieldValues[2] < 10 && fieldEnds[2] - fieldStarts[2] == 1 || localeInfo.dateOrder == 7)
                monthIndex = 2;
            else
                monthIndex = 1;
            yearIndex = 3 - monthIndex;
            if(!isValidYear()) {
                monthIndex = -1;
                return;
            }
            if(!isValidMonth()) {
                yearIndex = monthIndex;
                monthIndex = 3 - yearIndex;
                if(!isValidYear() || !isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
            }
            appendDay();
            if(monthIndex != 1) {
                appendYear();
                appendMonth();
            } else {
                appendMonth();
                appendYear();
            }
        } else if(dayIndex == 1) {
            if(fieldValues[2] < 10 && fieldEnds[2] - fieldStarts[2] == 1 || localeInfo.dateOrder == 5)
                monthIndex = 2;
            else
                monthIndex = 0;
            yearIndex = 2 - monthIndex;
            if(!isValidYear()) {
                monthIndex = -1;
                return;
            }
            if(!isValidMonth()) {
                yearIndex = monthIndex;
                monthIndex = 2 - yearIndex;
                if(!isValidYear() || !isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
            }
            if(monthIndex != 0) {
                appendYear();
                appendDay();
                appendMonth();
            } else {
                appendMonth();
                appendDay();
                appendYear();
            }
        } else if(dayIndex == 2) {
            if(fieldValues[0] < 10 && fieldEnds[0] - fieldStarts[0] == 1 || localeInfo.dateOrder == 6)
                monthIndex = 0;
            else
                monthIndex = 1;
            yearIndex = 1 - monthIndex;
            if(!isValidYear()) {
                monthIndex = -1;
                return;
            }
            if(!isValidMonth()) {
                yearIndex = monthIndex;
                monthIndex = 1 - yearIndex;
                if(!isValidYear() || !isValidMonth()) {
                    monthIndex = -1;
                    return;
                }
            }
            if(monthIndex != 0) {
                appendYear();
                appendMonth();
                appendDay();
            } else {
                appendMonth();
                appendYear();
                appendDay();
            }
        } else {
            // No field is placed by label or by value, as in 01/02/03. assignFieldOrder tries the
            // locale's order first and then the fallback chain below. With order 2 this reads
            // month 1, day 2 and year 2003.
            assignFieldOrder(localeInfo.dateOrder);
            if(monthIndex <= -1) {
                // 本地日期顺序不适用时，依次尝试其他顺序
                switch(localeInfo.dateOrder) {
                case 2:
                    assignFieldOrder(3);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(4);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(5);
                    break;

                case 3:
                    assignFieldOrder(2);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(4);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(5);
                    break;

                case 4:
                    assignFieldOrder(2);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(3);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(5);
                    break;

                case 5:
                    assignFieldOrder(3);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(4);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(2);
                    break;

                case 6:
                    assignFieldOrder(7);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(3);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(2);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(4);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(5);
                    break;

                case 7:
                    assignFieldOrder(6);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(3);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(2);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(4);
                    if(monthIndex > -1)
                        break;
                    assignFieldOrder(5);
                    break;

                default:
                    break;
                }
            }
            if(monthIndex < 0)
                return;
        }
        if(monthIndex < 0)
            return;
        // The indexes become values: the month number, the day (1 when no day was found) and the
        // full year from getYear. getYear still reads yearIndex as a position, which is why it
        // runs before yearIndex is overwritten.
        monthIndex = fieldValues[monthIndex];
        int i = dayIndex;
        if(i < 0)
            dayIndex = 1;
        else
            dayIndex = fieldValues[i];
        yearIndex = getYear();
    }

    /**
     * Returns the calendar year for yearIndex read as a field position. With no year field, it
     * takes field(0) of today's date, built from ControlPoint.now() with the time of day removed.
     * A numeric year typed with fewer than three characters gets a century: values below 30 map to
     * 20xx and the rest to 19xx, so 07 gives 2007 and 45 gives 1945.
     */
    public final int getYear() {
        int i = yearIndex;
        if(i < 0) {
            ControlPoint datetime = ControlPoint.now();
            long ticks = datetime.getTicks();
            // 截去当天的时间部分，保留原有的类型位
            ControlPoint today = new ControlPoint();
            // 864000000000 is the number of ticks in one day, so this drops the time of day. The
            // top two bits of data are kept unchanged.
            today.data = ticks - ticks % 864000000000L | datetime.data & 0xc000000000000000L;
            return today.field(0);
        }
        int year = fieldValues[i];
        if(fieldTexts[i] == null && fieldEnds[i] - fieldStarts[i] < 3) {
            if(year < 30) {
                return year + 2000;
            } else {
                return year + 1900;
            }
        } else {
            return year;
        }
    }

    /**
     * Checks the day against the length of its month in the year from getYear, so dayIndex and
     * monthIndex must still be positions when it runs. Day 29 of month 2 in year 1900 is accepted
     * outright. A numeric day of three or more characters, such as 015, is refused unless it came
     * from a word token.
     */
    public final boolean isValidDay() {
        int i = fieldValues[dayIndex];
        if(i == 29 && getYear() == 1900 && fieldValues[monthIndex] == 2)
            return true;
        i = fieldValues[dayIndex];
        if(i > 0) {
            int j = fieldValues[monthIndex];
            if(j == 2) {
                j = ControlPoint.isLeapYear(getYear())? 29: 28;
            } else {
                // Month lengths are computed without a table. For months 1 to 7, odd months get 31
                // days and even months 30, and for months 8 to 12 the rule flips. So 4 gives 30, 7
                // gives 31, 8 gives 31 and 11 gives 30.
                if(j < 8)
                    j = (int)((long)j % 2L) + 30;
                else
                    j = 31 - (int)((long)j % 2L);
            }
            return i <= j && (fieldEnds[dayIndex] - fieldStarts[dayIndex] < 3 || fieldTexts[dayIndex] != null);
        } else {
            return false;
        }
    }

    /**
     * Returns false for date orders 3, 5 and 7, the ones whose assignFieldOrder layout puts the
     * day before the month. Returns true for every other value, including values not listed there.
     */
    public final boolean isMonthFirst() {
        boolean flag;
       int i = localeInfo.dateOrder;
       int j = 5;
       flag = false;
        if(i != 3 && i != j && i != 7)
           flag = true;
       return flag;
    }

    /**
     * A year typed with two characters needs only a non-negative value, and one with four
     * characters must be above 1898. Any other length is accepted only from a word token. So 1899
     * passes, while 1898 and a three-digit 199 do not.
     */
    public final boolean isValidYear() {
        int i = fieldEnds[yearIndex] - fieldStarts[yearIndex];
        switch(i){
        case 2:
            return fieldValues[yearIndex] > -1;
        case 4:
            return fieldValues[yearIndex] > 1898;
        }
        return fieldTexts[yearIndex] != null;
    }

    /**
     * The month must be 1 to 12. A numeric field of three or more characters that starts with 0,
     * such as 012, is refused unless it came from a word token.
     */
    public final boolean isValidMonth() {
        int i = fieldValues[monthIndex];
        return i > 0 && i < 13 && (fieldEnds[monthIndex] - fieldStarts[monthIndex] < 3 || input[fieldStarts[monthIndex]] != '0' || fieldTexts[monthIndex] != null);
    }

    /**
     * Clears only the per-part field state. The index fields and millisecondValue are left alone,
     * because after resolveFields or resolveTimeOrder they hold the values the end of parse needs.
     */
    public final void reset() {
        fieldCount = 0;
        fieldTexts[0] = null;
        fieldTexts[1] = null;
        fieldTexts[2] = null;
    }

    /**
     * Adds flag 1, the same code parse treats as a year token type. It then writes the word text,
     * or yy or yyyy chosen by typed length, followed by the literal up to the next field with
     * slash handling on.
     */
    public final void appendYear() {
        output.addFlag(1);
        String s = fieldTexts[yearIndex];
        if(s != null) {
            patternBuffer.append(s);
        } else {
            if(fieldEnds[yearIndex] - fieldStarts[yearIndex] > 2)
                patternBuffer.append("yyyy");
            else
                patternBuffer.append("yy");
            appendLiteral(yearIndex, true);
        }
    }

    /**
     * Word text is copied as it is and adds no flag. Numbers and month names get a code by typed
     * length, each with its own flag value: one character gives m, two give m or mm, three give
     * mmm and more give mmmm. The trailing literal follows only for non-word fields.
     */
    public final void appendMonth() {
        String s = fieldTexts[monthIndex];
        if(s != null) {
            patternBuffer.append(s);
        } else {
            int i = fieldEnds[monthIndex] - fieldStarts[monthIndex];
            switch(i) {
            default:
                patternBuffer.append("mmmm");
                output.addFlag(2);
                break;

            case 1:
                patternBuffer.append('m');
                output.addFlag(8);
                break;

            case 2:
                // A two-character month of 10 or more prints as m unless the day is a zero-padded
                // single digit. So 12/05 gives mm and 12/5 gives m, while a month under 10 typed
                // as 03 keeps mm.
                if(fieldValues[monthIndex] >= 10 && (dayIndex <= -1 || fieldValues[dayIndex] >= 10 || fieldEnds[dayIndex] - fieldStarts[dayIndex] <= 1))
                    patternBuffer.append('m');
                else
                    patternBuffer.append("mm");
                output.addFlag(14);
                break;

            case 3:
                patternBuffer.append("mmm");
                output.addFlag(4);
                break;
            }
            appendLiteral(monthIndex, true);
        }
    }

    /**
     * Adds flag 16, the day token type in parse. A one-character day prints d. A longer day of 10
     * or more prints d unless the month is a two-character field under 10. Anything else prints
     * dd, so 05 gives dd, and 15 before 03 also gives dd.
     */
    public final void appendDay() {
        output.addFlag(16);
        String s = fieldTexts[dayIndex];
        if(s != null) {
            patternBuffer.append(s);
        } else {
            if(fieldEnds[dayIndex] - fieldStarts[dayIndex] == 1) {
                patternBuffer.append('d');
            } else if(fieldValues[dayIndex] >= 10 && (monthIndex <= -1 || fieldValues[monthIndex] >= 10 || fieldEnds[monthIndex] - fieldStarts[monthIndex] != 2)) {
                patternBuffer.append('d');
            } else {
                patternBuffer.append("dd");
            }
            appendLiteral(dayIndex, true);
        }
    }

    /**
     * Applies a fixed layout to a three-field date. Order 2 is month, day, year; 3 is day, month,
     * year; 4 is year, month, day; 5 is year, day, month; 6 is month, year, day; 7 is day, year,
     * month. The fields are validated in that layout and appended in text order. On failure
     * monthIndex is -1, and any other code leaves every index untouched.
     */
    public final void assignFieldOrder(int dateOrder) {
        switch(dateOrder) {
        default:
            break;

        case 3: // '\003'
            dayIndex = 0;
            monthIndex = 1;
            yearIndex = 2;
            if(isValidYear() && isValidMonth() && isValidDay()) {
                appendDay();
                appendMonth();
                appendYear();
            } else {
                monthIndex = -1;
            }
            break;

        case 2: // '\002'
            monthIndex = 0;
            dayIndex = 1;
            yearIndex = 2;
            if(isValidYear() && isValidMonth() && isValidDay()) {
                appendMonth();
                appendDay();
                appendYear();
            } else {
                monthIndex = -1;
            }
            break;

        case 5: // '\005'
            yearIndex = 0;
            dayIndex = 1;
            monthIndex = 2;
            if(isValidYear() && isValidMonth() && isValidDay()) {
                appendYear();
                appendDay();
                appendMonth();
            } else {
                monthIndex = -1;
            }
            break;

        case 4: // '\004'
            yearIndex = 0;
            monthIndex = 1;
            dayIndex = 2;
            if(isValidYear() && isValidMonth() && isValidDay()) {
                appendYear();
                appendMonth();
                appendDay();
            } else {
                monthIndex = -1;
            }
            break;

        case 6: // '\006'
            monthIndex = 0;
            yearIndex = 1;
            dayIndex = 2;
            if(isValidYear() && isValidMonth() && isValidDay()) {
                appendMonth();
                appendYear();
                appendDay();
            } else {
                monthIndex = -1;
            }
            break;

        case 7: // '\007'
            dayIndex = 0;
            yearIndex = 1;
            monthIndex = 2;
            if(isValidYear() && isValidMonth() && isValidDay()) {
                appendDay();
                appendYear();
                appendMonth();
            } else {
                monthIndex = -1;
            }
            break;
        }
    }

    /**
     * Does nothing when no hour was placed. Otherwise it adds flag 32, the hour token type. It
     * prints [h] for a value above 23, hh for a value under 10 typed with more than one character
     * such as 07, and h in all other cases. The following literal is copied without slash
     * escaping.
     */
    public final void appendHour() {
        int n = hourIndex;
        if (n < 0) return;
        output.addFlag(32);
        String s = fieldTexts[n];
        if (s != null) {
            patternBuffer.append(s);
        } else {
            n = hourIndex;
            int f5 = fieldValues[n];
            if (f5 > 23) {
                patternBuffer.append("[h]");
            } else if (f5 < 10 && fieldEnds[n] - fieldStarts[n] > 1) {
                patternBuffer.append("hh");
            } else {
                patternBuffer.append('h');
            }
            appendLiteral(hourIndex, false);
        }
    }

    /**
     * Adds flag 64 and copies word text as it is. It reads fieldTexts[minuteIndex] before any
     * check, and resolveTimeOrder calls it only after placing the minute.
     */
    public final void appendMinute() {
        DateParseResult parseState = output;
        parseState.addFlag(64);

        String minuteText = fieldTexts[minuteIndex];
        if (minuteText != null) {
            patternBuffer.append(minuteText);
            return;
        }

        int minuteEnd = fieldEnds[minuteIndex];
        int minuteStart = fieldStarts[minuteIndex];

        // A multi-character minute under 10, such as 05, prints mm. One of 10 or more prints m
        // unless the second field is a zero-padded single digit. A one-character minute prints m.
        if (minuteEnd - minuteStart > 1) {
            int minuteValue = fieldValues[minuteIndex];
            if (minuteValue >= 10) {
                int secondStart = secondIndex;
                if (secondStart <= -1 || fieldValues[secondStart] >= 10) {
                    patternBuffer.append('m');
                } else {
                    int secondEnd = fieldEnds[secondStart];
                    int secondBegin = fieldStarts[secondStart];

                    if (secondEnd - secondBegin <= 1) {
                        patternBuffer.append('m');
                    } else {
                        patternBuffer.append("mm");
                    }
                }
            } else {
                patternBuffer.append("mm");
            }
        } else {
            patternBuffer.append('m');
        }

        appendLiteral(minuteIndex, false);
    }

    /**
     * Works like appendMinute for the second, adding flag 128 and doing nothing when no second was
     * placed. 05 gives ss and a one-character second gives s. A value like 30 gives s unless the
     * minute field is a zero-padded single digit such as 05.
     */
    public final void appendSecond() {
        if (secondIndex < 0) return;

        output.addFlag(128);
        String secondText = fieldTexts[secondIndex];

        if (secondText != null) {
            patternBuffer.append(secondText);
            return;
        }

        int secondEnd = fieldEnds[secondIndex];
        int secondBegin = fieldStarts[secondIndex];

        if (secondEnd - secondBegin > 1) {
            if (fieldValues[secondIndex] < 10) {
                patternBuffer.append("ss");
            } else {
                int minuteStart = minuteIndex;
                if (minuteStart > -1 && fieldValues[minuteStart] < 10) {
                    int minuteEnd = fieldEnds[minuteStart];
                    int minuteBegin = fieldStarts[minuteStart];
                    if (minuteEnd - minuteBegin <= 1) {
                        patternBuffer.append('s');
                    } else {
                        patternBuffer.append("ss");
                    }
                } else {
                    patternBuffer.append('s');
                }
            }
        } else {
            patternBuffer.append('s');
        }

        appendLiteral(secondIndex, false);
    }

    /**
     * Copies the text between this field and the next one. The last field of a part has no next
     * slot, so parse copies its trailing text when the part closes.
     */
    public final void appendLiteral(int fieldNumber, boolean hasSeparator) {
        if (fieldNumber < fieldCount - 1)
            appendQuotedLiteral(fieldEnds[fieldNumber], fieldStarts[fieldNumber + 1], hasSeparator);
    }

    /**
     * Marks the time part as unresolved. parse calls it instead of resolveTimeOrder when stray
     * characters were seen, so the minuteIndex check that follows fails.
     */
    public final void clearMinute() {
        minuteIndex = -1;
    }

    /**
     * Date-part counterpart of clearMinute, used in place of resolveFields when stray characters
     * were seen.
     */
    public final void clearMonth() {
        monthIndex = -1;
    }

    /** 解析日期字符串，成功时返回日期的序列值，否则返回 null。 */
    public final Object parse(String input_) {
        // The pattern and output are cleared first, before any check on the input.
        patternBuffer.setLength(0);
        output.reset();
        // Null input, empty input and text that begins with a space are rejected at once.
        if(StringUtil.isNullOrEmpty(input_) || input_.charAt(0) == ' ')
            return null;
        inputLength = (input = input_.toCharArray()).length;
        position = 0;
        reset();
        // recordType starts at 1; only the path for day 29 of month 2 in 1900 changes it, to 4.
        output.recordType = 1;
        // All labels start as unknown. They must be reset here because a previous call leaves them
        // holding resolved values.
        yearIndex = -1;
        monthIndex = -1;
        dayIndex = -1;
        hourIndex = -1;
        minuteIndex = -1;
        secondIndex = -1;
        millisecondValue = -1;
        position = 0;

        // tokenStart marks where the current token began and value accumulates its digits.
        // dateDone and timeDone record which parts are finished, inTime means the fields being
        // collected belong to the time part, and setLength holds the length of the last suffix,
        // month-name or designator match.
        int tokenStart = 0;
        boolean dateDone = false;
        boolean timeDone = false;
        int value = 0;
        boolean inTime = false;
        // Stays 0 until an AM or PM designator is seen, then becomes 1 for AM or 2 for PM. Only
        // the first designator is looked for.
        int amtype = 0;
        // Set when a character appears in the current part that is not a digit, a separator
        // handled below or a recognised token. A part with stray characters is not resolved
        // normally.
        boolean hasStray = false;
        int setLength = 0;

        // break parsing jumps to the failure return at the end. break scan jumps to the
        // end-of-input handling, which also runs once position reaches inputLength.
        parsing:
        while (true) {
            scan:
            if (position < inputLength) {
                int ch = input[position];

                // Digit: fold it into value. A part holds at most three fields, and no digits are
                // accepted after both parts are done.
                if (ch >= 48 && ch <= 57) {
                    if (dateDone && timeDone)
                        return null;
                    if (fieldCount > 2)
                        return null;
                    if (fieldCount > 0) {
                        // 时间字段或已知年份时最多两位数字，否则最多四位
                        int maxLength = inTime || yearIndex > -1 && yearIndex < fieldCount ? 1 : 3;
                        // position - tokenStart counts the digits already taken, so a limit of 1
                        // allows two digits and a limit of 3 allows four. yearIndex < fieldCount
                        // holds only while yearIndex is a position in this part, not a resolved
                        // year.
                        if (position - tokenStart > maxLength)
                            return null;
                    }
                    // A comma after a single number reserves the next slot for a month name by
                    // setting monthIndex to fieldCount, so digits in that slot are refused.
                    if (!dateDone && monthIndex == fieldCount)
                        return null;
                    value = value * 10 + (ch - 48);
                    // Time fields after the first are capped at 60, while the first has no cap,
                    // which lets elapsed hours above 23 through. Date numbers are capped at 9999.
                    if (inTime ? fieldCount > 0 && value > 60 : value > 9999)
                        return null;
                    position++;
                    continue;
                }

                // A run of digits has just ended. Unless both parts are done, a suffix right after
                // the number is looked for: first a unit suffix from SymbolTable, then the table's
                // date suffix, then its time suffix. dateUnit tells whether the match belongs to
                // the date part or the time part.
                if (tokenStart < position) {
                    if (!dateDone || !timeDone) {
                        TokenInfo tokeninfo = SymbolTable.matchUnitSuffix(input, position);
                        boolean dateUnit;
                        if (tokeninfo != null) {
                            int k1 = tokeninfo.type;
                            // Unit suffixes of hour, minute or second type count as time units;
                            // every other type is a date unit.
                            dateUnit = k1 != 32 && k1 != 64 && k1 != 128;
                        } else {
                            if (!dateDone) {
                                setLength = tokenMatcher.matchDateSuffix(position, input);
                                if (setLength > 0) {
                                    tokeninfo = new TokenInfo();
                                    tokeninfo.end = position + setLength;
                                    int type;
                                    // For a date suffix, the kind comes from the number. Above 100
                                    // it needs at least four digits and is a year, and 32 to 100
                                    // is also a year. 13 to 31 gets the year type only when a year
                                    // is already placed in this part, and 1 to 12 only when both
                                    // year and day are placed. Type 0 leaves the field unlabeled.
                                    if (value > 100) {
                                        if (position - tokenStart < 4)
                                            return null;
                                        type = 1;
                                    } else if (value <= 31) {
                                        if (value > 12)
                                            type = yearIndex > -1 && yearIndex < fieldCount ? 1 : 0;
                                        else
                                            type = yearIndex > -1 && yearIndex < fieldCount && dayIndex > -1 && dayIndex < fieldCount ? 1 : 0;
                                    } else {
                                        type = 1;
                                    }
                                    tokeninfo.type = type;
                                }
                            }
                            if (tokeninfo != null || timeDone) {
                                dateUnit = true;
                            } else {
                                // Tried only when no date suffix matched and the time part is not
                                // done. A match labels nothing but marks the number as a time
                                // field.
                                setLength = tokenMatcher.matchTimeSuffix(position, input);
                                if (setLength <= 0) {
                                    dateUnit = true;
                                } else {
                                    tokeninfo = new TokenInfo();
                                    tokeninfo.type = 0;
                                    tokeninfo.end = position + setLength;
                                    dateUnit = false;
                                }
                            }
                        }
                        if (tokeninfo != null) {
                            // A date unit after time fields closes the time part first. It needs
                            // at least two fields, resolved by resolveTimeOrder, or by clearMinute
                            // when stray characters were seen. The text from the last time field
                            // to this number becomes a literal.
                            if (dateUnit) {
                                if (dateDone)
                                    return null;
                                if (inTime) {
                                    // 日期单位之前的时间部分在此结束
                                    if (fieldCount <= 1)
                                        return null;
                                    if (hasStray)
                                        clearMinute();
                                    else
                                        resolveTimeOrder(true);
                                    if (minuteIndex < 0)
                                        return null;
                                    appendQuotedLiteral(fieldEnds[fieldCount - 1], tokenStart, false);
                                    reset();
                                    timeDone = true;
                                    inTime = false;
                                    hasStray = false;
                                }
                            } else {
                                // A time unit refuses a number of three or more digits that starts
                                // with 0. Pending date fields close the date part first, but a
                                // single pending earlier field is refused.
                                if (timeDone || position - tokenStart > 2 && input[tokenStart] == '0')
                                    return null;
                                if (!inTime) {
                                    // 时间单位之前的日期部分在此结束
                                    if (fieldCount > 1) {
                                        if (dateDone)
                                            return null;
                                        if (hasStray)
                                            clearMonth();
                                        else
                                            resolveFields();
                                        if (monthIndex < 0)
                                            return null;
                                        appendQuotedLiteral(fieldEnds[fieldCount - 1], tokenStart, false);
                                        reset();
                                        dateDone = true;
                                        hasStray = false;
                                    } else if (fieldCount > 0) {
                                        return null;
                                    }
                                    inTime = true;
                                }
                            }
                            // Label the field: token types 1 and 512 mark a year, 14 a month, 16 a
                            // day, 32 an hour, 64 a minute and 128 a second. A label already
                            // placed at another slot fails, and other types leave the field
                            // unlabeled.
                            switch (tokeninfo.type) {
                                case 1:
                                case 512:
                                    if (yearIndex < 0)
                                        yearIndex = fieldCount;
                                    else if (yearIndex != fieldCount)
                                        return null;
                                    break;

                                case 14:
                                    if (monthIndex < 0)
                                        monthIndex = fieldCount;
                                    else if (monthIndex != fieldCount)
                                        return null;
                                    break;

                                case 16:
                                    if (dayIndex < 0)
                                        dayIndex = fieldCount;
                                    else if (dayIndex != fieldCount)
                                        return null;
                                    break;

                                case 32:
                                    if (hourIndex < 0)
                                        hourIndex = fieldCount;
                                    else if (hourIndex != fieldCount)
                                        return null;
                                    break;

                                case 64:
                                    if (minuteIndex < 0)
                                        minuteIndex = fieldCount;
                                    else if (minuteIndex != fieldCount)
                                        return null;
                                    break;

                                case 128:
                                    if (secondIndex < 0)
                                        secondIndex = fieldCount;
                                    else if (secondIndex != fieldCount)
                                        return null;
                                    break;

                                default:
                                    break;
                            }
                            // The field keeps only its digit span, so the suffix text is outside
                            // it, and scanning resumes after the suffix.
                            fieldValues[fieldCount] = value;
                            fieldStarts[fieldCount] = tokenStart;
                            fieldEnds[fieldCount] = position;
                            fieldCount++;
                            tokenStart = tokeninfo.end;
                            position = tokenStart;
                            value = 0;
                            continue;
                        }
                    }
                    // No suffix matched, so the digits are stored as a plain unlabeled field, and
                    // a fourth field is refused.
                    if (fieldCount > 2 || dateDone && timeDone)
                        return null;
                    fieldValues[fieldCount] = value;
                    fieldStarts[fieldCount] = tokenStart;
                    fieldEnds[fieldCount] = position;
                    fieldCount++;
                }

                if (ch != 32) {
                    if (!dateDone || !timeDone) {
                        // Non-space character, checked after any number before it has been stored.
                        // Word tokens are tried first, and unrecognised words fall through to the
                        // designator and separator checks.
                        TokenInfo tokeninfo = SymbolTable.matchWord(position, input);
                        if (tokeninfo != null) {
                            int tokenType = tokeninfo.type;
                            // A time word switches to the time part, closing the date part first
                            // when two or more date fields are pending. Each time label may be
                            // given only once.
                            if (tokenType == 32 || tokenType == 64 || tokenType == 128) {
                                if (timeDone)
                                    return null;
                                if (!inTime) {
                                    if (fieldCount > 1) {
                                        if (hasStray)
                                            clearMonth();
                                        else
                                            resolveFields();
                                        if (monthIndex < 0)
                                            return null;
                                        appendQuotedLiteral(fieldEnds[fieldCount - 1], position + setLength, false);
                                        reset();
                                        hasStray = false;
                                        dateDone = true;
                                    } else {
                                        if (fieldCount > 0)
                                            return null;
                                        int pos = position;
                                        appendQuotedLiteral(pos, pos + setLength, false);
                                    }
                                    inTime = true;
                                }
                                if (tokenType == 32) {
                                    if (hourIndex > -1)
                                        return null;
                                    hourIndex = fieldCount;
                                } else if (tokenType == 64) {
                                    if (minuteIndex > -1)
                                        return null;
                                    minuteIndex = fieldCount;
                                } else {
                                    if (secondIndex > -1)
                                        return null;
                                    secondIndex = fieldCount;
                                }
                            } else if (tokenType == 1 || tokenType == 14 || tokenType == 16 || tokenType == 512) {
                                // Date words do the reverse, closing a pending time part that has
                                // at least two fields. Each date label may be given only once.
                                if (dateDone)
                                    return null;
                                if (inTime) {
                                    if (fieldCount <= 1)
                                        return null;
                                    if (hasStray)
                                        minuteIndex = -1;
                                    else
                                        resolveTimeOrder(true);
                                    if (minuteIndex < 0)
                                        return null;
                                    appendQuotedLiteral(fieldEnds[fieldCount - 1], position + setLength, false);
                                    reset();
                                    timeDone = true;
                                    inTime = false;
                                    hasStray = false;
                                }
                                if (tokenType == 14) {
                                    if (monthIndex > -1)
                                        return null;
                                    monthIndex = fieldCount;
                                } else if (tokenType == 16) {
                                    if (dayIndex > -1)
                                        return null;
                                    dayIndex = fieldCount;
                                } else {
                                    if (yearIndex > -1)
                                        return null;
                                    yearIndex = fieldCount;
                                }
                            } else {
                                // Any other recognised word is skipped without adding a field or
                                // any pattern text.
                                position = tokeninfo.end;
                                continue;
                            }
                            // A word field takes its start, value and text from the token, so the
                            // append methods copy that text verbatim into the pattern.
                            fieldStarts[fieldCount] = tokeninfo.start;
                            fieldValues[fieldCount] = tokeninfo.value;
                            fieldTexts[fieldCount] = tokeninfo.text;
                            fieldCount++;
                            tokenStart = tokeninfo.end;
                            position = tokenStart;
                            value = 0;
                            continue;
                        }
                    }

                    // Looks for an AM designator, then a PM one, writing the designator's text
                    // into tokenBuffer.
                    if (amtype == 0) {
                        tokenBuffer.setLength(0);
                        int amLength = SymbolTable.matchAmDesignator(tokenBuffer, input, position);
                        if (amLength > 0) {
                            setLength = amLength;
                            amtype = 1;
                        } else if ((setLength = SymbolTable.matchPmDesignator(tokenBuffer, input, position)) > 0) {
                            amtype = 2;
                        }
                        if (setLength > 0) {
                            // Two or more pending fields are closed before the designator: a date
                            // part through resolveFields, a time part through resolveTimeOrder.
                            // With stray characters, the part goes through clearMonth or
                            // clearMinute instead.
                            if (fieldCount > 1) {
                                if (hasStray) {
                                    if (!dateDone && !inTime) {
                                        inTime = !timeDone && monthIndex < 0 && dayIndex < 0 && yearIndex < 0;
                                        clearMonth();
                                        if (monthIndex < 0) {
                                            if (!inTime)
                                                return null;
                                        } else {
                                            dateDone = true;
                                            inTime = false;
                                        }
                                    }
                                    if (inTime) {
                                        clearMinute();
                                        if (minuteIndex < 0)
                                            return null;
                                        timeDone = true;
                                        inTime = false;
                                    }
                                } else if (!inTime) {
                                    resolveFields();
                                    if (monthIndex < 0)
                                        return null;
                                    dateDone = true;
                                } else {
                                    resolveTimeOrder(true);
                                    if (minuteIndex < 0)
                                        return null;
                                    timeDone = true;
                                    inTime = false;
                                }
                                appendQuotedLiteral(fieldEnds[fieldCount - 1], position, false);
                                reset();
                                hasStray = false;
                            } else if (fieldCount > 0) {
                                return null;
                            }
                            // The designator text is appended verbatim with flag 256. The hour is
                            // adjusted for it only after the whole input has been read.
                            patternBuffer.append(tokenBuffer);
                            output.addFlag(256);
                            tokenStart = position + setLength;
                            position = tokenStart;
                            value = 0;
                            continue;
                        }
                    }

                    // Inside the time part, any character other than a period or the locale's
                    // decimal separator is skipped as stray.
                    if (inTime) {
                        if (ch != 46 && ch != localeInfo.decimalSeparator) {
                            tokenStart = position + 1;
                            position = tokenStart;
                            value = 0;
                            hasStray = true;
                            continue;
                        }
                        // A decimal point directly after a number of at most 60, with at least two
                        // time fields, ends the time part. resolveTimeOrder(false) reads two
                        // unlabeled fields, such as 12 and 34, as minute and second.
                        if (fieldCount >= 2 && position != tokenStart && value <= 60) {
                            if (hasStray)
                                minuteIndex = -1;
                            else
                                resolveTimeOrder(false);
                            if (minuteIndex < 0)
                                return null;
                            // The point is appended bare, and the fraction digits become zeros in
                            // the pattern.
                            patternBuffer.append('.');
                            reset();
                            tokenStart = position + 1;
                            position = tokenStart;
                            if (tokenStart < inputLength) {
                                int millis = input[tokenStart];
                                if (millis >= 48 && millis <= 57) {
                                    // 小数部分按毫秒计，超过三位时四舍五入
                                    millis -= 48;
                                    int end = tokenStart + 1;
                                    // Digits are folded in only while the value is under 1000, but
                                    // every digit is consumed.
                                    while (end < inputLength && input[end] >= '0' && input[end] <= '9') {
                                        if (millis < 1000)
                                            millis = input[end] - 48 + millis * 10;
                                        end++;
                                    }
                                    position = end;
                                    int digits = end - tokenStart;
                                    // Scales the fraction to milliseconds: one digit is multiplied
                                    // by 100, two digits by 10, and three are taken as they are.
                                    // Longer fractions are rounded by one decimal place. So .5
                                    // gives 500, and .5678 gives (5678 + 5) / 10 = 568.
                                    if (digits == 1) {
                                        millis *= 100;
                                        patternBuffer.append('0');
                                    } else if (digits == 2) {
                                        millis *= 10;
                                        patternBuffer.append("00");
                                    } else {
                                        if (digits != 3) {
                                            millis += 5;
                                            millis /= 10;
                                        }
                                        patternBuffer.append("000");
                                    }
                                    millisecondValue = millis;
                                    tokenStart = position;
                                }
                            }
                            timeDone = true;
                            value = 0;
                            inTime = false;
                            hasStray = false;
                            continue;
                        }
                        // A decimal point anywhere else in the time part fails.
                        return null;
                    }

                    // The remaining cases belong to the date part, so a finished date refuses
                    // them.
                    if (dateDone)
                        return null;

                    // Comma or list separator. With two fields, the month must already be placed
                    // with at least three characters, and the other field becomes the day. After
                    // one field, that field is the day and the next slot is reserved for the
                    // month, unless the month is already at 0.
                    if (ch == 44 || ch == localeInfo.listSeparator) {
                        int count = fieldCount;
                        if (count == 2) {
                            if (monthIndex < 0 || monthIndex >= count || fieldEnds[monthIndex] - fieldStarts[monthIndex] < 3)
                                return null;
                            dayIndex = 1 - monthIndex;
                        } else {
                            if (count != 1)
                                return null;
                            if (monthIndex < 0) {
                                dayIndex = 0;
                                monthIndex = 1;
                            } else if (monthIndex != 0) {
                                return null;
                            }
                        }
                        // The next slot's start is set to the comma's position, so the loop below
                        // also checks the gap between the last field and the comma.
                        fieldStarts[count] = position;
                        // 字段之间只允许空格
                        for (int nSpace = 0; nSpace < fieldCount; nSpace++) {
                            for (int ends = fieldEnds[nSpace]; ends < fieldStarts[nSpace + 1]; ends++)
                                if (input[ends] != ' ')
                                    return null;
                        }
                        // A day that has been placed must be 1 to 31.
                        if (dayIndex > -1 && dayIndex < fieldCount) {
                            int day = fieldValues[dayIndex];
                            if (day < 1 || day > 31)
                                return null;
                        }
                        tokenStart = position + 1;
                        position = tokenStart;
                    } else {
                        // While a slot is free and the month is not placed elsewhere, a month name
                        // is tried here.
                        if (fieldCount < 3 && (monthIndex < 0 || monthIndex == fieldCount)) {
                            setLength = tokenMatcher.matchMonthName(position, input);
                            if (setLength != 0) {
                                // 高位保存月份，低 28 位保存匹配长度
                                fieldValues[fieldCount] = (setLength >> 1 & 0x7fffffff) >> 27;
                                fieldStarts[fieldCount] = position;
                                setLength &= 0xfffffff;
                                position += setLength;
                                fieldEnds[fieldCount] = position;
                                if (position < inputLength && input[position] == ' ') {
                                    // 跳过空格，后面不是分隔符时停在最后一个空格上
                                    do {
                                        position++;
                                    } while (position < inputLength && input[position] == ' ');
                                    if (position < inputLength) {
                                        char after = input[position];
                                        if (after != ' ' && after != '/' && after != ',' && after != '-' && after != localeInfo.listSeparator)
                                            position--;
                                    }
                                }
                                tokenStart = position;
                                // A name at the very end of the input is recorded as the month,
                                // and control jumps to the end-of-input handling.
                                if (position == inputLength) {
                                    monthIndex = fieldCount;
                                    fieldCount++;
                                    value = 0;
                                    break scan;
                                }
                                if (position < inputLength) {
                                    char next = input[position];
                                    // A separator after the name records it as the month. A
                                    // non-space separator is consumed, while a space is left for
                                    // the space branch.
                                    if (next == ' ' || next == '/' || next == ',' || next == '-' || next == localeInfo.listSeparator) {
                                        monthIndex = fieldCount;
                                        fieldCount++;
                                        if (next != ' ')
                                            position++;
                                        tokenStart = position;
                                        value = 0;
                                        continue;
                                    }
                                    // Digits right after the name also record it, and those digits
                                    // start the next field.
                                    if (next >= '0' && next <= '9') {
                                        monthIndex = fieldCount;
                                        fieldCount++;
                                        value = 0;
                                        continue;
                                    }
                                }
                                // Anything else undoes the name match, and the character is
                                // treated as stray.
                                position = tokenStart - setLength;
                            }
                            // If the comma branch reserved this slot for a month, anything that is
                            // not a month name fails here.
                            if (monthIndex == fieldCount)
                                return null;
                        }
                        // A first stray character only sets hasStray. A later one fails when it
                        // lies more than 20 characters past the end of the last field.
                        if (hasStray) {
                            int lastEnd = fieldCount > 0 ? fieldEnds[fieldCount - 1] : 0;
                            if (position - lastEnd > 20)
                                return null;
                        } else {
                            hasStray = true;
                        }
                        tokenStart = position + 1;
                        position = tokenStart;
                    }
                } else {
                    // Space: the whole run of spaces is skipped at once.
                    int spaceStart = position;
                    position++;
                    while (position < inputLength && input[position] == ' ')
                        position++;

                    // 两个字段后紧跟数字或已有三个字段时，当前日期或时间部分结束
                    boolean endsPart = false;
                    // Spaces before the first field of a part are copied into the pattern, with
                    // slash handling on in the date part.
                    if (fieldCount == 0) {
                        appendQuotedLiteral(spaceStart, position, !inTime);
                    } else if (fieldCount == 1) {
                        // One number followed by spaces and then another digit, as in 5 6, fails.
                        // spaceStart > tokenStart means the spaces directly follow that number's
                        // digits.
                        if (spaceStart > tokenStart && position < inputLength) {
                            char charAfter = input[position];
                            if (charAfter >= '0' && charAfter <= '9')
                                return null;
                        }
                    } else if (fieldCount == 2) {
                        // Two fields followed by spaces and a digit end the part, so the next
                        // number starts the other part; three fields always end it.
                        if (spaceStart > tokenStart && position < inputLength) {
                            char charAfter = input[position];
                            endsPart = charAfter >= '0' && charAfter <= '9';
                        }
                    } else if (fieldCount == 3) {
                        endsPart = true;
                    }

                    // With stray characters the part is not resolved, and parse returns null here,
                    // either directly or through break parsing.
                    if (endsPart) {
                        if (hasStray) {
                            if (!inTime) {
                                if (dateDone) {
                                    if (timeDone)
                                        return null;
                                    inTime = true;
                                } else {
                                    inTime = !timeDone && monthIndex < 0 && dayIndex < 0 && yearIndex < 0;
                                    clearMonth();
                                    if (monthIndex < 0) {
                                        if (!inTime)
                                            return null;
                                    } else {
                                        dateDone = true;
                                        inTime = false;
                                    }
                                }
                            }
                            if (inTime)
                                break parsing;
                        } else if (inTime) {
                            resolveTimeOrder(true);
                            if (minuteIndex < 0)
                                return null;
                            timeDone = true;
                            inTime = false;
                        } else {
                            resolveFields();
                            if (monthIndex < 0)
                                return null;
                            dateDone = true;
                        }
                        appendQuotedLiteral(fieldEnds[fieldCount - 1], position, false);
                        reset();
                        hasStray = false;
                    }
                    tokenStart = position;
                }
                value = 0;
                continue;
            }

            // End of input: trailing digits become the last field, and a part with fewer than two
            // fields fails, so a lone number such as 5 never parses.
            int count = fieldCount;
            if (count > 0) {
                if (dateDone && timeDone)
                    return null;
                if (position > tokenStart) {
                    fieldValues[count] = value;
                    fieldStarts[count] = tokenStart;
                    fieldEnds[count] = position;
                    fieldCount = count + 1;
                }
                if (fieldCount < 2)
                    return null;
                // Stray characters in an unfinished date part or in a time part end in null, as
                // they do at a space boundary.
                if (hasStray) {
                    if (!dateDone && !inTime) {
                        inTime = !timeDone && monthIndex < 0 && dayIndex < 0 && yearIndex < 0;
                        monthIndex = -1;
                        if (!inTime)
                            return null;
                    }
                    if (inTime)
                        break parsing;
                } else if (inTime) {
                    resolveTimeOrder(true);
                    if (minuteIndex < 0)
                        return null;
                } else {
                    if (dateDone)
                        return null;
                    // Without a year, a comma or list separator after the last field fails.
                    if (yearIndex < 0) {
                        for (int l3 = fieldEnds[fieldCount - 1]; l3 < position; l3++) {
                            char c10 = input[l3];
                            if (c10 == ',' || c10 == localeInfo.listSeparator)
                                return null;
                        }
                    }
                    resolveFields();
                    if (monthIndex < 0)
                        return null;
                }
                // Any text after the last field is copied as a literal.
                appendQuotedLiteral(fieldEnds[fieldCount - 1], position, false);
            } else if (position > tokenStart) {
                return null;
            }

            // AM/PM applies only when minutes were found, and the resolved hour must be 0 to 12.
            // AM turns 12 into 0 and PM adds 12 to hours 1 to 11, so 12 AM is hour 0 and 3 PM is
            // hour 15.
            if ((amtype & 0xff) > 0) {
                if (minuteIndex < 0)
                    return null;
                if (hourIndex < 0 || hourIndex > 12)
                    return null;
                if (amtype == 1) {
                    if (hourIndex == 12)
                        hourIndex = 0;
                } else if (hourIndex < 12) {
                    hourIndex += 12;
                }
            }
            // No date, so the result is the time as a fraction of a day. For example, hour 6 and
            // minute 30 give (30 / 60 + 6) / 24 = 0.2708..., which is then passed through
            // AttributeReader.normalize.
            if (monthIndex < 0) {
                if (minuteIndex < 0)
                    return null;
                double double1 = (double)minuteIndex / 60D + (hourIndex <= -1? 0.0D: (double)hourIndex);
                if (secondIndex > -1)
                    double1 += (double)secondIndex / 3600D;
                if (millisecondValue > -1)
                    double1 += (double)millisecondValue / 3600000D;
                output.dateValue = AttributeReader.normalize(double1 / 24D, false);
            } else {
                // Day 29 of month 2 in 1900 gets serial 60 plus the time fraction directly and
                // returns with recordType 4, without building a ControlPoint. An hour above 23 on
                // that day moves the date to day 1 of month 3 with 24 hours taken off, so hour 25
                // becomes hour 1.
                if (yearIndex == 1900 && monthIndex == 2 && dayIndex == 29) {
                    if (hourIndex <= 23) {
                        // 1900-02-29 按序列值 60 处理
                        output.recordType = 4;
                        double finalTime = 60D;
                        if (hourIndex > -1)
                            finalTime += (double)hourIndex / 24D;
                        if (minuteIndex > -1)
                            finalTime += (double)minuteIndex / 1440D;
                        if (secondIndex > -1)
                            finalTime += (double)secondIndex / 86400D;
                        if (millisecondValue > -1)
                            finalTime += (double)millisecondValue / 86400000D;
                        output.dateValue = finalTime;
                        output.text = StringUtils.asString(patternBuffer);
                        return finalTime;
                    }
                    monthIndex = 3;
                    dayIndex = 1;
                    hourIndex -= 24;
                }
                ControlPoint datetime;
                // An hour above 23, which [h] fields allow, is added afterwards through plus with
                // a unit of 3600000 milliseconds per hour, on top of a start at hour 0.
                if (hourIndex > 23) {
                    datetime = new ControlPoint(yearIndex, monthIndex, dayIndex <= -1? 1: dayIndex, 0, minuteIndex <= -1? 0: minuteIndex, secondIndex <= -1? 0: secondIndex);
                    if (millisecondValue > -1)
                        datetime = datetime.plus(millisecondValue, 1);
                    output.setDate(datetime.plus(hourIndex, 3600000));
                } else {
                    // Normal case: the fields map directly, with absent ones set to 0 and a
                    // missing day set to 1. Milliseconds are added through plus with a unit of 1.
                    datetime = new ControlPoint(yearIndex, monthIndex, dayIndex <= -1? 1: dayIndex, hourIndex <= -1? 0: hourIndex, minuteIndex <= -1? 0: minuteIndex, secondIndex <= -1? 0: secondIndex);
                    if (millisecondValue > -1)
                        datetime = datetime.plus(millisecondValue, 1);
                    output.setDate(datetime);
                }
            }
            // On success, the built pattern is stored in output next to the value.
            output.text = StringUtils.asString(patternBuffer);
            return output.dateValue;
        }
        // Reached only through break parsing.
        minuteIndex = -1;
        return null;
    }
}
