/*
 * Answers three questions about a titled list: whether a position opens a section, which section a
 * title belongs to, and which section comes before a given one.
 */
package com.velmetec.jobmanagement.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Sections of a list whose items carry titles: itemTitles holds one title per item, sections the
 * titles in list order without consecutive repeats. An item starts a section when its title differs
 * from the item before it.
 */
public class ContactsSectionIndexer {

	private List<String> itemTitles;
	private List<String> sections;

	public ContactsSectionIndexer(List<String> itemTitles, String[] sections) {
		this.itemTitles = itemTitles;
		// Arrays.asList wraps the caller's array without copying, so sections has a fixed size and
		// later writes to the array show here.
		this.sections = Arrays.asList(sections);
	}

	public boolean isFirstItemInSection(int position) {
		// Positions outside the list, including any position of an empty list, start no section.
		if (position < 0 || position >= itemTitles.size()) {
			return false;
		}
		// Example: titles [A, A, B] give true for positions 0 and 2 and false for position 1.
		return position == 0 || !itemTitles.get(position).equals(itemTitles.get(position - 1));
	}

	/**
	 * Sections are named by their items' titles, so an item's title is its section's title.
	 */
	public String getSectionTitle(String title) {
		return title;
	}

	/**
	 * Returns the section before the one named by title. The first section has none before it and
	 * returns itself.
	 */
	public String getSectionTitlePre(String title) {
		int index = sections.indexOf(title);
		// Example: with sections [A, B, C], "B" gives "A" and "A" gives "A". A title not among the
		// sections is returned unchanged.
		return index < 0 ? title : sections.get(Math.max(index - 1, 0));
	}
}
