/*
 * Turns SubRip-formatted bytes into styled text cues and a matching array of microsecond
 * timestamps. decode walks the input line by line: an integer line is a cue index, the next line
 * is its timecode, and the lines up to a blank one are its text. parseTimecode converts each
 * matched time, and the instance-wide textBuilder collects the text, so calls on one instance
 * share that buffer.
 */
package app.subtitle;

import app.decoder.SubtitleDecoder;
import app.decoder.StyledLayout;
import app.decoder.SubtitleOutput;

import app.text.ByteReader;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.l1_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubripParser extends SubtitleDecoder
{

    /**
     * Groups 1 and 6 hold the whole start and end times, and groups 2–5 and 7–10 hold their hours,
     * minutes, seconds and milliseconds; hours may be absent, and so may the whole end time.
     */
    public static final Pattern TIMECODE_PATTERN = Pattern.compile((new StringBuilder("\\s*((?:(\\d+):)?(\\d+):(\\d+),(\\d+))\\s*-->\\s*((?:(\\d+):)?(\\d+):(\\d+),(\\d+))?\\s*")).toString());
    public final StringBuilder textBuilder = new StringBuilder();

    /**
     * Offset i names the whole-time group, so i+1 to i+4 are its fields, and a missing hour counts
     * as zero. For example, 01:02:03,456 is 3,723,456 ms, returned as 3,723,456,000 µs.
     */
    public static long parseTimecode(Matcher matcher, int i)
    {
        return ((matcher.group(i + 1) != null ? Long.parseLong(matcher.group(i + 1)) : 0L) * 60L * 60L * 1000L + Long.parseLong(matcher.group(i + 2)) * 60L * 1000L + Long.parseLong(matcher.group(i + 3)) * 1000L + Long.parseLong(matcher.group(i + 4))) * 1000L;
    }

    @Override
    public final SubtitleOutput decode(byte abyte0[], int i, boolean flag)
    {
        ArrayList arraylist = new ArrayList();
        long allTimestamps[] = new long[32];
        ByteReader reader = new ByteReader(abyte0, i);
        int i2 = 0;
        while (true)
        {
            String s = reader.readLine();
            if (s == null)
                break;
            if (s.length() == 0)
                continue;
            try
            {
                Integer.parseInt(s);
            }
            catch (NumberFormatException numberformatexception)
            {
                // Lines that are not a cue index are skipped.
                continue;
            }

            String s1 = reader.readLine();
            if (s1 == null)
                break;
            Matcher matcher = TIMECODE_PATTERN.matcher(s1);
            // A bad timecode drops the cue; its text lines are then skipped one by one unless one
            // of them parses as an integer.
            if (!matcher.matches())
                continue;

            boolean hasEndTime = true;
            long time = parseTimecode(matcher, 1);
            // The array starts at 32 slots and doubles when full, so the 33rd timestamp grows it
            // to 64.
            if (i2 == allTimestamps.length)
            {
                allTimestamps = Arrays.copyOf(allTimestamps, 2 * i2);
            }
            int i1 = i2 + 1;
            allTimestamps[i2] = time;

            if (!TextUtils.isEmpty(matcher.group(6)))
            {
                long endTime = parseTimecode(matcher, 6);
                if (i1 == allTimestamps.length)
                {
                    allTimestamps = Arrays.copyOf(allTimestamps, 2 * i1);
                }
                i2 += 2;
                allTimestamps[i1] = endTime;
            } else
            {
                hasEndTime = false;
                i2 = i1;
            }

            StringBuilder stringbuilder = textBuilder;
            stringbuilder.setLength(0);
            while (true)
            {
                String s2 = reader.readLine();
                // Text ends at a blank line or at the end of input, since isEmpty also accepts
                // null; lines are trimmed and joined with <br> so Html.fromHtml keeps the breaks.
                if (TextUtils.isEmpty(s2))
                    break;
                if (stringbuilder.length() > 0)
                {
                    stringbuilder.append("<br>");
                }
                stringbuilder.append(s2.trim());
            }

            Spanned spanned = Html.fromHtml(stringbuilder.toString());
            arraylist.add(new StyledLayout(spanned));
            // Each end time gets a null cue at the matching position, so cue i pairs with
            // timestamp i; a cue without an end time adds only its start.
            if (hasEndTime)
            {
                arraylist.add(null);
            }
        }

        StyledLayout cues[] = new StyledLayout[arraylist.size()];
        arraylist.toArray(cues);
        long al[] = Arrays.copyOf(allTimestamps, i2);
        return new l1_2(cues, 18, al);
    }
}
