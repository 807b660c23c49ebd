/*
 * Callback that SectionControl invokes with the section whose row the user tapped.
 */
package com.nq.mdm.activity;

public abstract interface SectionSelectListener
{
	public abstract void onSectionSelected(MajorItem section);
}
