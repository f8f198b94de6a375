package com.elraro.mslyw.util;

import com.elraro.mslyw.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选联系人
 * 
 */
public class ContactPool {

	private static ContactPool instance = new ContactPool();

	private List<Contact> contactInfos = new ArrayList<Contact>();

	private ContactPool() {
	}

	public static ContactPool getInstance() {
		return instance;
	}

	public List<Contact> getContactInfos() {
		// Returns the shared list itself; a change by any caller is seen by all.
		return contactInfos;
	}

}
