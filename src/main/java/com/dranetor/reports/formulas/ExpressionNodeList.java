package com.dranetor.reports.formulas;

import java.util.ArrayList;

/**
 * A list of parsed formula nodes.
 */
public class ExpressionNodeList extends ArrayList<ExpressionNode>
{
}
