/*
 * Password-style masking for Android text views. The view asks getTransformation for display text
 * and gets a live wrapper over the editable text. While that text is being edited, onTextChanged
 * marks the newly typed range with a short-lived timer span. The wrapper masks every character
 * except those inside the reveal marker span or an active timer span, so each new character shows
 * briefly before it turns into the mask character. The text's spans are the only shared state, so
 * the wrapper needs no copy of the text.
 */
package com.elrolix.secure.vault.common.text;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import java.lang.ref.WeakReference;

public final class MaskingTransformationMethod implements TextWatcher, TransformationMethod {
    /**
     * Characters inside this span's range are never masked; if the span is absent, its start and
     * end are -1 and nothing is exempt.
     */
    static final Object revealMarker = new NoCopySpan.Concrete();
    static final Object unusedMarker = new NoCopySpan.Concrete();
    /**
     * Character shown in place of every hidden character.
     */
    private static char maskChar = '*';

    /**
     * A view over the source text rather than a copy, so edits made after getTransformation are
     * reflected at once.
     */
    static final class MaskedCharSequence implements GetChars, CharSequence {
        private CharSequence source;

        public MaskedCharSequence(CharSequence charSequence) {
            this.source = charSequence;
        }

        @Override
        public final int length() {
            return this.source.length();
        }

        @Override
        public final char charAt(int index) {
            CharSequence charSequence = this.source;
            // A plain, unspanned source has no markers or timers, so every index falls through to
            // the mask character.
            if (charSequence instanceof Spanned) {
                Spanned spanned = (Spanned) charSequence;
                int spanStart = spanned.getSpanStart(MaskingTransformationMethod.revealMarker);
                int spanEnd = spanned.getSpanEnd(MaskingTransformationMethod.revealMarker);
                if (index >= spanStart && index < spanEnd) {
                    return this.source.charAt(index);
                }
                for (RevealTimer revealTimer : (RevealTimer[]) spanned.getSpans(0, spanned.length(), RevealTimer.class)) {
                    // only timers whose owning watcher is still attached to the text reveal characters
                    if (spanned.getSpanStart(revealTimer.owner) >= 0) {
                        int timerStart = spanned.getSpanStart(revealTimer);
                        int timerEnd = spanned.getSpanEnd(revealTimer);
                        if (index >= timerStart && index < timerEnd) {
                            return this.source.charAt(index);
                        }
                    }
                }
            }
            // Reached when the index lies outside the reveal marker and every live timer range.
            return MaskingTransformationMethod.maskChar;
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            // Built through getChars so that substrings get the same masking as charAt; a range of
            // start 2 and end 5 yields a three-character array.
            char[] chars = new char[(end - start)];
            getChars(start, end, chars, 0);
            return new String(chars);
        }

        @Override
        public final String toString() {
            // The result is the masked text, never the raw text.
            return subSequence(0, length()).toString();
        }

        // copies the text, then masks every character outside the reveal marker and the active reveal timers
        @Override
        public final void getChars(int start, int end, char[] dest, int destOffset) {
            TextUtils.getChars(this.source, start, end, dest, destOffset);
            // These -1 defaults make the later check 'position < -1 || position >= -1' true for
            // every position, so without a marker everything is masked.
            int revealStart = -1;
            int revealEnd = -1;
            int timerCount = 0;
            int[] timerStarts = null;
            // A timer whose owner is not attached keeps the default 0 and 0 in these arrays, an
            // empty range that matches no position.
            int[] timerEnds = null;
            if (this.source instanceof Spanned) {
                Spanned spanned = (Spanned) this.source;
                revealStart = spanned.getSpanStart(MaskingTransformationMethod.revealMarker);
                revealEnd = spanned.getSpanEnd(MaskingTransformationMethod.revealMarker);
                RevealTimer[] revealTimers = (RevealTimer[]) spanned.getSpans(0, spanned.length(), RevealTimer.class);
                timerCount = revealTimers.length;
                timerStarts = new int[timerCount];
                timerEnds = new int[timerCount];
                for (int timer = 0; timer < timerCount; timer++) {
                    if (spanned.getSpanStart(revealTimers[timer].owner) >= 0) {
                        timerStarts[timer] = spanned.getSpanStart(revealTimers[timer]);
                        timerEnds[timer] = spanned.getSpanEnd(revealTimers[timer]);
                    }
                }
            }
            // The text is copied raw first, then masked; a position is overwritten only when it
            // lies outside the marker and every live timer range.
            for (int position = start; position < end; position++) {
                if (position < revealStart || position >= revealEnd) {
                    boolean revealed = false;
                    for (int timer = 0; timer < timerCount; timer++) {
                        if (position >= timerStarts[timer] && position < timerEnds[timer]) {
                            revealed = true;
                            break;
                        }
                    }
                    if (!revealed) {
                        dest[(position - start) + destOffset] = MaskingTransformationMethod.maskChar;
                    }
                }
            }
        }
    }

    /**
     * A timer span that masks its range again 500 ms after creation. Implementing UpdateLayout
     * makes adding or removing the span trigger a relayout, so the view redraws with the new
     * masking. As a Handler it posts to the looper of the thread that creates it.
     */
    static class RevealTimer extends Handler implements UpdateLayout, Runnable {
        private Spannable text;
        private MaskingTransformationMethod owner;

        public RevealTimer(Spannable spannable, MaskingTransformationMethod maskingTransformationMethod) {
            this.text = spannable;
            this.owner = maskingTransformationMethod;
            // Scheduling happens in the constructor, so every new timer is already counting down
            // when it is set as a span.
            postAtTime(this, SystemClock.uptimeMillis() + 500);
        }

        @Override
        public void run() {
            // Removing the span hides its characters again; if the span was already cleared,
            // nothing is left to reveal.
            this.text.removeSpan(this);
        }
    }

    /**
     * Records which view displays the text without keeping that view alive. NoCopySpan keeps the
     * reference from being carried into copies of the text.
     */
    static class ViewReference extends WeakReference<View> implements NoCopySpan {
        public ViewReference(View view) {
            super(view);
        }
    }

    /**
     * Removes every pending reveal so that all characters outside the reveal marker are masked at
     * once; timers still posted later remove a span that is no longer attached.
     */
    private static void clearMaskSpans(Spannable spannable) {
        RevealTimer[] revealTimerArr = (RevealTimer[]) spannable.getSpans(0, spannable.length(), RevealTimer.class);
        for (int i = 0; i < revealTimerArr.length; i++) {
            spannable.removeSpan(revealTimerArr[i]);
        }
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        if (charSequence instanceof Spannable) {
            Spannable spannable = (Spannable) charSequence;
            // Drops references to any earlier view, so only the view passed in here stays linked
            // to the text.
            for (ViewReference viewReference : (ViewReference[]) spannable.getSpans(0, spannable.length(), ViewReference.class)) {
                spannable.removeSpan(viewReference);
            }
            clearMaskSpans(spannable);
            // A zero-width point span at 0 stays attached however the text is edited, which lets
            // onTextChanged find the view later.
            spannable.setSpan(new ViewReference(view), 0, 0, Spanned.SPAN_POINT_POINT);
        }
        return new MaskedCharSequence(charSequence);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence instanceof Spannable) {
            Spannable spannable = (Spannable) charSequence;
            // Edits to text never passed through getTransformation carry no reference, and none
            // are revealed.
            ViewReference[] viewReferences = (ViewReference[]) spannable.getSpans(0, charSequence.length(), ViewReference.class);
            View view = null;
            if (viewReferences.length == 0) {
                return;
            }
            // The first reference whose view is still alive wins; if every view has been
            // collected, the loop ends with view null and the method returns without revealing.
            for (ViewReference viewReference : viewReferences) {
                View referencedView = (View) viewReference.get();
                if (referencedView != null) {
                    view = referencedView;
                }
                if (view != null) {
                    break;
                }
            }
            if (view == null) {
                return;
            }
            // Clearing first means only the most recent edit is visible; earlier characters mask
            // as soon as the next one is typed.
            clearMaskSpans(spannable);
            // The range covers the inserted characters, so typing one character at position 3
            // gives start 3 and count 1, revealing 3 to 4. A pure deletion has count 0, giving an
            // empty range that reveals nothing.
            spannable.setSpan(new RevealTimer(spannable, this), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
        // On losing focus, any briefly revealed characters are hidden immediately instead of
        // waiting for their timers.
        if (!focused && (charSequence instanceof Spannable)) {
            clearMaskSpans((Spannable) charSequence);
        }
    }
}
