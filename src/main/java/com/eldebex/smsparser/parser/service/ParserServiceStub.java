/*
 * Binder-side implementation of the IParserService interface, letting other processes run the
 * app's SMS parsers and query parse history. parseSms and hasParsers both look up parsers by
 * passing a one-element list holding the sender address to EntityStore.findParsersMatching, and
 * parseSms then runs the message through the parser engine for each match. findHistories converts
 * stored parser and history entities into their dto counterparts, and setHistorySmsId links a
 * stored history record to a message id. All data goes through the EntityStore singleton. The only
 * instance state is the owning ParserExtensionService, used for its application context.
 */
package com.eldebex.smsparser.parser.service;

import com.eldebex.smsparser.api.parser.IParserService;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.Converter;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;

import app.database.EntityStore;
import app.widget.ExtensionAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class ParserServiceStub extends IParserService.Stub {
   public final ParserExtensionService extensionService;

   @Override
   public final List parseSms(long timestamp, String body, String address) {
      // The list fills as each parser produces results, so if a later parser throws, the catch
      // below still returns what was gathered so far.
      List result = (List)(new ArrayList());

      try {
         SmsParameters smsParams = new SmsParameters(new Date(timestamp), body, address);
         List allParsers = (List)(new ArrayList());
         allParsers.add(address);
         allParsers = EntityStore.getInstance().findParsersMatching((ArrayList)allParsers);
         ParserExtensionService context = this.extensionService;
         Iterator iterator = allParsers.iterator();

         while(iterator.hasNext()) {
            Object parser = iterator.next();
            List resultExtensions = App.services.getParserEngine().parseMessage(smsParams, (Parser)parser);
            // A data-updated broadcast, keyed by the parser's id, is sent only for parsers that
            // produced something.
            if (!((Collection)resultExtensions).isEmpty()) {
               result.addAll(resultExtensions);
               ExtensionAdapter.sendDataUpdated(3, context.getApplicationContext(), ((Parser)parser).getId());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   @Override
   public final Map findHistories(String address, String body, long fromTimestamp, long dateInterval) {
      // Insertion order keeps the pairs in the order that matchHistories iterated them.
      Map res = (Map)(new LinkedHashMap());
      Converter converter = new Converter();
      // Unlike parseSms, nothing here is caught, so a store or conversion error reaches the
      // caller.
      Iterator iterator = EntityStore.getInstance().matchHistories(address, body, fromTimestamp, dateInterval).entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         com.eldebex.smsparser.dto.Parser parser = converter.convertParser((Parser)entry.getKey());
         com.eldebex.smsparser.dto.ParserHistory history = converter.convertParserHistory((ParserHistory)entry.getValue());
         res.put(parser, history);
      }

      return res;
   }

   @Override
   public final void setHistorySmsId(String historyId, long id) {
      EntityStore store = EntityStore.getInstance();

      try {
         ParserHistory history = (ParserHistory)store.getParserHistoryDao().queryForId(historyId);
         // An unknown historyId is silently ignored.
         if (history != null) {
            history.setIdMessage(id);
            store.getParserHistoryDao().update(history);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final boolean hasParsers(String address) {
      List allParsers = (List)(new ArrayList());
      allParsers.add(address);
      // True when at least one parser matches the address. This is the same lookup as parseSms,
      // but no parser is run.
      return EntityStore.getInstance().findParsersMatching((ArrayList)allParsers).size() > 0;
   }

   public ParserServiceStub(final ParserExtensionService extensionService) {
      super();
      this.extensionService = extensionService;
   }
}
