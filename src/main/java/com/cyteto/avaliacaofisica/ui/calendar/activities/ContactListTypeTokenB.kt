/*
 * Captures the List<Contact> type at runtime so Gson can deserialize a JSON array into contacts.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import com.google.gson.reflect.TypeToken
import models.Contact

class ContactListTypeTokenB : TypeToken<List<Contact>>()
