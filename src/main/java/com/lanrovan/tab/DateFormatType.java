/*
 * Four constants selecting a date format, from full date-time down to a date without the day.
 */
package com.lanrovan.tab;

public enum DateFormatType
{
    TYPE_FULLDATETIME,

    TYPE_DATETIME,

    TYPE_DATE,

    TYPE_DATE_WITHOUTDAY,
}
