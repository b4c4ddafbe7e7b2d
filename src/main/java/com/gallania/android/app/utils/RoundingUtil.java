package com.gallania.android.app.utils;

public class RoundingUtil
{
    public static int roundCaloriesByRange(int roundHundredsTo)
    {
        if (roundHundredsTo < 5)
        { roundHundredsTo = 0; }
        else if (roundHundredsTo < 50)
        { roundHundredsTo = roundUpToNearestMultiple(roundHundredsTo, 5); }
        else
        { roundHundredsTo = roundUpToNearestMultiple(roundHundredsTo, 10); }
        
        return roundHundredsTo;
    }

    /**
     * Given a number, round it up to the nearest multiple of another given number.
     * <pre class="prettyprint">
     * Examples:
     * 27 up to nearest 10 == 30
     * 82 up to nearest 5 == 85
     * 7 up to nearest 2 == 8
     * 8 up to nearest 5 == 10
     * 17 up to nearest 0 == 0
     * 17 up to nearest 1 == 17
     * </pre> 
     * 
     * @param num - The original number
     * @param nearest - Get the nearest desired multiple of this number.
     * @return - Returns num unchanged if num % nearest == 0, the rounded number otherwise, or 0 if nearest == 0
     */
    public static int roundUpToNearestMultiple(int num, int nearest)
    {
        int roundedNumber;
        if (nearest == 0)
        { roundedNumber = 0; }
        else
        {
            if (num % nearest == 0)
            { roundedNumber = num; }
            else
            {
                int remainder = num % nearest;
                roundedNumber = num - remainder + nearest;
            }
        }
        return roundedNumber;
    }
}
