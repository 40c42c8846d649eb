package com.dranetor.reports.reportdefinition;

/**
 * Class which holds parsed Group Top N Information
 */
class TopNGroupInfo implements GroupInfo
{
    /**
     * The defaults are no top N, no percentage and others kept, with the Others name taken from
     * the report locale.
     */
    TopNGroupInfo(ReportDefinition definition)
    {
        discardOtherGroups = false;
        withTies = false;
        individualGroupCount = 0;
        othersName = ReportDefinitionResources.loadString(definition.getLocale(),"OTHERS");
    }

    /**
     * Copies the settings of the source. Sources other than a
     * TopNGroupInfo supply their default values as the current ones.
     */
    TopNGroupInfo(TopNGroupInfo source, ReportDefinition definition)
    {
        // Current values are copied only from another TopNGroupInfo; other sources contribute
        // their defaults as the current values. topNValueFormula is not copied and stays null.
        if (source instanceof TopNGroupInfo)
            individualGroupCount = source.getIndividualGroupCount();
        else
            individualGroupCount = source.getDefaultTopN();
        defaultTopN = source.getDefaultTopN();
        discardOtherGroups = source.isDiscardOtherGroups();
        withTies = source.isWithTies();
        if (source instanceof TopNGroupInfo)
            topPercentage = source.getTopPercentage();
        else
            topPercentage = source.getDefaultTopPercentage();
        defaultTopPercentage = source.getDefaultTopPercentage();
        String name = source.getOthersName();
        // A null or empty name falls back to the localized Others name.
        if (name != null && name.length() != 0)
            othersName = name;
        else
            othersName = ReportDefinitionResources.loadString(definition.getLocale(),"OTHERS");
        isPercentageFormula = source.getPercentageFormula();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("TopNGroupInfo:"); //$NON-NLS-1$
        sb.append("<nIndividualGroups=" + individualGroupCount + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("<discardOtherGroups=" + discardOtherGroups + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("<withTies=" + withTies + ">"); //$NON-NLS-1$ //$NON-NLS-2$

        sb.append("<topPercentageValue=" + topPercentage + ">");  //$NON-NLS-1$//$NON-NLS-2$
        sb.append("<isTopNValueFormulaForPercentage=" + isPercentageFormula + ">"); //$NON-NLS-1$//$NON-NLS-2$
        sb.append("<topNValueFormula=" + (topNValueFormula==null?"":CommandLog.quoteString(topNValueFormula.getFormulaText())) + ">");//$NON-NLS-1$//$NON-NLS-2$

        sb.append("<defaultTopNValue=" + defaultTopN + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("<defaultTopPercentageValue=" + defaultTopPercentage + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        return sb.toString();
    }

    public boolean equals(Object o)
    {
        // Doubles are compared exactly, so values that differ only in rounding are not equal.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TopNGroupInfo that = (TopNGroupInfo) o;
        if (this.individualGroupCount == that.individualGroupCount
                &&  this.othersName.equals(that.othersName)
                &&  this.discardOtherGroups == that.discardOtherGroups
                &&  this.withTies == that.withTies
                && this.topPercentage == that.topPercentage
                && this.isPercentageFormula == that.isPercentageFormula
                && this.defaultTopN == that.defaultTopN
                && this.defaultTopPercentage == that.defaultTopPercentage
            )
            {
                if (  topNValueFormula != null )
                    return  topNValueFormula.equals(that.topNValueFormula);
                else
                    return that.topNValueFormula == null;
            }
            return false;
    }

    /**
     * Generates an int hash code for this object
     *
     * @return an int value which is the hash code for this object
     */

    public int hashCode()
    {
        // The defaults are left out of the hash, which is still consistent with equals.
        // topPercentage is truncated, so 12.2 and 12.7 both add 12.
        int result = 839;
        result = 47 * result + individualGroupCount;
        result = 47 * result + othersName.hashCode();
        // 1231 and 1237 match the values Boolean.hashCode uses for true and false.
        result = 47 * result + (discardOtherGroups ? 1231 : 1237);
        result = 47 * result + (withTies ? 1231 : 1237);
        result = 47 * result + (int)topPercentage;
        result = 47 * result + (isPercentageFormula? 1231: 1237);
        if ( topNValueFormula != null )
            result = 47 * result + topNValueFormula.hashCode();
        return result;

    }

    public boolean isTopNEnabled()
    {
        // Enabled when either a group count or a percentage is set, whether or not other groups
        // are discarded.
        return(individualGroupCount != 0 || topPercentage != 0.0);
    }

    /** get the default top N */
    public int getDefaultTopN()
    {
        return defaultTopN;
    }

    /** default top percentage */
    public double getDefaultTopPercentage()
    {
        return defaultTopPercentage;
    }

    /** if true indicates that "others" grouping should be ignored */
    public boolean isDiscardOtherGroups()
    {
        return discardOtherGroups;
    }

    /** true means the topNValueFormula is interpreted as a percentage value */
    public boolean getPercentageFormula()
    {
        return isPercentageFormula;
    }

    /** Number of groups we need to show. Everything after that will be in others group */
    public int getIndividualGroupCount()
    {
        return individualGroupCount;
    }


    /**  Name used for the Others group. */
    public String getOthersName()
    {
        return othersName;
    }

    /**  Formula used to derive top N at run time. */
    public Formula getTopNValueFormula()
    {
        return topNValueFormula;
    }

 /** top percentage */
    public double getTopPercentage()
    {
        return topPercentage;
    }

    /** if true includes ties i.e. include those items at the same
     * boundary as top N items. */
    public boolean isWithTies()
    {
        return withTies;
    }
    /** top percentage */
    public void setTopPercentage(double val)
    {
        topPercentage = val;
    }

    public void setIndividualGroupCount(int val)
    {
        individualGroupCount = val;
    }

    /** set the default top N */
    public void setDefaultTopN(int val)
    {
        defaultTopN = val;
    }
    /** set the default top percentage */
    public void setDefaultTopPercentage(double val)
    {
        defaultTopPercentage = val;
    }

    /** if true indicates that "others" grouping should be ignored */
    public void setDiscardOtherGroups(boolean val)
    {
        discardOtherGroups = val;
    }

    /** true means the topNValueFormula is interpreted as a percentage value */
    public void setPercentageFormula(boolean val)
    {
        isPercentageFormula = val;
    }

    /**  Name used for the Others group. */
    public void setOthersName(String val)
    {
        othersName = val;
    }

    /**  Formula used to derive top N at run time. */
    public void setTopNValueFormula(Formula val)
    {
        topNValueFormula = val;
    }

    /** if true includes ties i.e. include those items at the same
     * boundary as top N items. */
    public void setWithTies(boolean val)
    {
        withTies = val;
    }

    double topPercentage = 0.0;
    boolean isPercentageFormula = false;

    boolean discardOtherGroups;
    int individualGroupCount;

    int defaultTopN = 0;
    double defaultTopPercentage = 0.0;

    String othersName;
    Formula topNValueFormula = null;

     /** if true includes ties i.e. include those items at the same
     * boundary as top N items. */
    boolean withTies;

    public void assignFrom(FormulaDescription description)
    {
        // Always throws; this info cannot be built from a formula description.
        throw new UnsupportedOperationException();
    }
}
