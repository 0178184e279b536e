/*
 * Draws its text one character at a time using its own line breaking instead of TextView's.
 * onMeasure calls computeHeight, which reads the size, spacing and padding, normalizes the text
 * and splits it into TextLine records, then returns the line count times (line spacing + text
 * size). onDraw refreshes the paint, colour and padding, then draws from the lines list built
 * during the last measure, so measuring must come before drawing.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.util.ArrayList;

public class BaikeTextView extends TextView {
    /**
     * Line records from the last measure; they stay null until computeHeight runs, and while null
     * drawLines draws nothing.
     */
    private ArrayList<TextLine> lines;
    /**
     * Set only in drawLines, from the last line's number, and only when there is more than one
     * line.
     */
    public int baikeTextHeight;
    public String text;
    public Paint paint;
    public Context context;
    public int viewWidth;
    public int textSizePx;
    public int textColor;
    public float lineSpacing;
    public float textSize;
    /**
     * Subtracted from every baseline, so the default -2 moves text 2 pixels down.
     */
    public int verticalOffset;
    public int paddingLeft;
    public int paddingRight;

    /**
     * One line break: start and end are inclusive indexes into the sanitized text, line is
     * 1-based, and spacing is subtracted after each character is drawn.
     */
    public static class TextLine {
        /**
         * 起始位置
         */
        private int start;
        /**
         * 结束位置
         */
        private int end;
        /**
         * 当前行
         */
        private int line;

        /**
         * 当前行的字间距
         */
        private float spacing;

        public int getStart() {
            return start;
        }

        public void setSpacing(float spacing) {
            this.spacing = spacing;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }

        public float getSpacing() {
            return spacing;
        }
    }

    public BaikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baikeTextHeight = 0;
        text = "";
        paint = null;
        textSize = 0.0f;
        verticalOffset = -2;
        textSizePx = 0;
        paddingLeft = 0;
        paddingRight = 0;
        textColor = -4473925;
        // These defaults hold only until the first measure or draw, which overwrite width, size,
        // spacing, colour and padding from the view itself.
        viewWidth = 1920;
        lineSpacing = 25.0f;
        this.context = null;
        lines = null;
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getBaikeTextHeight() {
        return this.baikeTextHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width, text and paint are read again on every draw, but line breaks are not recomputed
        // here.
        viewWidth = getWidth();
        text = getText().toString().trim();
        text = sanitizeText(context, text);
        // Text that is empty after trimming and normalizing draws nothing.
        if (!(text == null || text.equals(""))) {
            textSize = (float) getTextSize();
            textSizePx = (int) textSize;
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            textColor = getCurrentTextColor();
            lineSpacing = getLineSpacing();
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            drawLines(lines, text, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, computeHeight(measuredWidth));
    }

    private int computeHeight(int measuredWidth) {
        this.viewWidth = measuredWidth;
        this.textSize = (float) getTextSize();
        this.lineSpacing = getLineSpacing();
        this.paddingRight = getPaddingRight();
        if (this.paint == null) {
            this.paint = new Paint();
        }
        this.paint.setTextSize((float) getTextSize());
        this.text = getText().toString().trim();
        this.text = sanitizeText(this.context, this.text);
        this.lines = splitLines(this.text);
        // Example: 3 lines with text size 40 and spacing 10 give 3 × 50 = 150 pixels; empty text
        // yields no lines and a height of 0.
        return (int) (((float) this.lines.size()) * ((this.lineSpacing + this.textSize)));
    }

    private float getLineSpacing() {
        // From API 16 the view's lineSpacingExtra is used; older versions use a fixed dimension
        // resource.
        if (Build.VERSION.SDK_INT >= 16) {
            return (float) getLineSpacingExtra();
        }
        return (float) getResources().getDimensionPixelSize(R.dimen.message_module_dp_10);
    }

    public String sanitizeText(Context context, String text) {
        // Without a context, or with null or empty text, returns "" so measuring and drawing see
        // no text.
        if (context == null || text == null || text.equals("")) {
            return "";
        }
        return TextLayoutHelper.normalize(text);
    }

    /**
     * Walks the text adding each character's width rounded up; once the sum reaches viewWidth
     * minus the right padding, the line breaks, and punctuation rules choose where. Each break
     * stores the gap between its width and viewWidth divided by its index span, which drawLines
     * later uses to squeeze or stretch that line.
     */
    public ArrayList<TextLine> splitLines(String text) {
        int currentLine = 0;
        ArrayList<TextLine> result = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            int startIndex = 0;
            int currWidth = 0;
            for (int index = 0; index < text.length(); index++) {
                char ch = text.charAt(index);
                String charStr = String.valueOf(ch);
                float charWidth;
                if (charStr != null && !charStr.isEmpty()) {
                    charWidth = TextLayoutHelper.measure(charStr, this.paint);
                } else {
                    charWidth = 0.0f;
                }
                // A newline that is the first character of a line is not a break; it is measured
                // and kept like any other character.
                if (ch == '\n' && startIndex != index) {
                    currentLine++;
                    addLine(startIndex, index, currentLine, 0.0f, result);
                    if (index == text.length() - 1) {
                        return result;
                    }
                    currWidth = 0;
                    startIndex = index + 1;
                } else {
                    currWidth = (int) (currWidth + Math.ceil(charWidth));
                    // The break fires once the rounded widths reach viewWidth minus the right
                    // padding.
                    if (currWidth >= this.viewWidth - this.paddingRight) {
                        currentLine++;
                        if (TextLayoutHelper.isClosingPunctuation(ch)) {
                            // closing punctuation moves to the next line together with the previous char
                            int back = index - 2 >= startIndex ? 2 : 1;
                            float prevWidth = back == 2 ? (float) Math.ceil(TextLayoutHelper.measure(String.valueOf(text.charAt(index - 1)), this.paint)) : 0.0f;
                            index -= back;
                            addLine(startIndex, index, currentLine,
                                    (float) (currWidth - Math.ceil(charWidth) - prevWidth - this.viewWidth) / (index - startIndex),
                                    result);
                        } else if (TextLayoutHelper.isOpeningPunctuation(ch)) {
                            // An opening mark that is the last character closes the line where it
                            // stands.
                            if (index == text.length() - 1) {
                                addLine(startIndex, index, currentLine, 0.0f, result);
                                return result;
                            }
                            char nextChar = text.charAt(index + 1);
                            // If the next character is neither CJK nor ASCII, or is itself a
                            // closing mark, the opening mark ends this line.
                            if (!TextLayoutHelper.isCjkChar(nextChar) && !TextLayoutHelper.isAsciiChar(nextChar)
                                    || TextLayoutHelper.isClosingPunctuation(nextChar)) {
                                addLine(startIndex, index, currentLine,
                                        (float) (currWidth - this.viewWidth) / (index - startIndex), result);
                            } else {
                                // keep the opening punctuation together with the following char
                                String nextStr = String.valueOf(nextChar);
                                float nextWidth = 0.0f;
                                if (nextStr != null && !nextStr.isEmpty()) {
                                    nextWidth = TextLayoutHelper.measure(nextStr, this.paint);
                                }
                                // The pulled-in next character becomes this line's end, and its
                                // rounded width is counted in the spacing.
                                index++;
                                addLine(startIndex, index, currentLine,
                                        (float) (currWidth + Math.ceil(nextWidth) - this.viewWidth) / (index - startIndex),
                                        result);
                            }
                        } else if (!TextLayoutHelper.isCjkChar(ch) && !TextLayoutHelper.isAsciiChar(ch)) {
                            // Any other character moves to the next line, taking a closing mark
                            // just before it along, so the line ends two indexes back instead of
                            // one.
                            if (index >= 1) {
                                char prevChar = text.charAt(index - 1);
                                if (TextLayoutHelper.isClosingPunctuation(prevChar)) {
                                    String prevStr = String.valueOf(prevChar);
                                    float prevWidth = 0.0f;
                                    if (prevStr != null && !prevStr.isEmpty()) {
                                        prevWidth = TextLayoutHelper.measure(prevStr, this.paint);
                                    }
                                    index -= 2;
                                    addLine(startIndex, index, currentLine,
                                            (float) (currWidth - Math.ceil(charWidth) - Math.ceil(prevWidth) - this.viewWidth)
                                                    / (index - startIndex), result);
                                } else {
                                    index--;
                                    addLine(startIndex, index, currentLine,
                                            (float) (currWidth - Math.ceil(charWidth) - this.viewWidth) / (index - startIndex),
                                            result);
                                }
                            }
                        } else {
                            // A CJK or ASCII character that overflows stays on this line; a line
                            // with zero index span uses 1 as the divisor. Example: viewWidth 300,
                            // currWidth 310 and span 10 give a spacing of 1, so each character is
                            // drawn 1 pixel closer.
                            float charCount = index - startIndex;
                            if (charCount == 0.0f) {
                                charCount = 1.0f;
                            }
                            addLine(startIndex, index, currentLine, (currWidth - this.viewWidth) / charCount, result);
                        }
                        // A break on the final character ends the walk without adding a trailing
                        // line.
                        if (index == text.length() - 1) {
                            return result;
                        }
                        currWidth = 0;
                        startIndex = index + 1;
                    } else if (index == text.length() - 1) {
                        addLine(startIndex, index, currentLine + 1, 0.0f, result);
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public void addLine(int start, int end, int line, float spacing, ArrayList<TextLine> textLines) {
        // A null list is ignored without error.
        if (textLines != null) {
            TextLine textLine = new TextLine();
            textLine.setLine(line);
            textLine.setStart(start);
            textLine.setEnd(end);
            textLine.setSpacing(spacing);
            textLines.add(textLine);
        }
    }

    public void drawLines(ArrayList<TextLine> lines, String text, Canvas canvas) {
        if (lines != null && canvas != null && text != null && !text.equals("")) {
            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                TextLine tl = lines.get(lineIndex);
                int startIndex = tl.getStart();
                int endIndex = tl.getEnd();
                float spacing = tl.getSpacing();
                int currentLine = tl.getLine();
                // The height is taken from the final line's number, and only when there are at
                // least two lines.
                if (lineIndex > 0 && lineIndex == lines.size() - 1) {
                    this.baikeTextHeight = (int) (((float) currentLine) * ((this.lineSpacing + this.textSize)));
                }
                // Lines whose range is reversed or runs past the current text are skipped rather
                // than indexed.
                if (startIndex <= endIndex && endIndex <= text.length() - 1) {
                    float currenLeft = 0.0f;
                    for (int i = startIndex; i <= endIndex; i++) {
                        char ch = text.charAt(i);
                        String charStr = String.valueOf(ch);
                        if (charStr != null && !charStr.equals("")) {
                            if (ch == '\n') {
                                charStr = "";
                            }
                            if (i > endIndex) {
                                break;
                            }
                            if (i >= startIndex && i <= endIndex && currentLine >= 1) {
                                canvas.drawText(charStr, ((float) this.paddingLeft) + currenLeft, (float) (((this.textSizePx * currentLine) - this.verticalOffset) + ((currentLine - 1) * this.lineSpacing)), this.paint);
                                // Each character moves the pen by its measured width minus the
                                // line's spacing.
                                currenLeft = (currenLeft + TextLayoutHelper.measure(charStr, this.paint)) - spacing;
                            }
                        }
                    }
                }
            }
        }
    }
}
