/*
 * Lists a parser's rows, sorted by RowComparator, and lets the user add, edit, copy or delete
 * them. The parser arrives through the fragment arguments, and setupList rebuilds the adapter from
 * it. getEntity writes the on-screen order back as order numbers before the parser is passed to
 * ParserActivity for row editing, the header step, saving or returning. Navigation goes through
 * the attached ParserDialogHandler and its activity.
 */
package app.parser.ui2;

import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;

import layout.InflateOptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.parser.actions.ParserDialogHandler;
import app.ui.adapters.PhoneAdapter;
import app.backup.DispatchCallback;
import recycler.BaseEntityAdapter;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.comparators.RowComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParserRowsFragment extends ParserFragmentBase {

	public Parser	parser;

	/**
	 * Assigned from outside this class and cleared in onDetach.
	 */
	public ParserDialogHandler parserListener;
	public PhoneAdapter adapter;
	public EmptyRecyclerView rowList;
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parser			= (Parser) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflateContent(inflater, container,
							R.layout.entity_list_fragment,
							new InflateOptions(true, true, false, null), 
							R.menu.menu_fragment, 3);
		
	    rowList = findRecyclerView(rootView, 0);
	    setupList();
		
		return rootView;
	}
	
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.parser_rows_menu, menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		
		// The new row is linked to the parser after getEntity syncs the order numbers, then opened
		// in the row editor; the menu item counts as handled even with no handler.
		if(item.getItemId() == R.id.add_row){
			if(parserListener != null) {
				
				Parser current = (Parser) getEntity();
				parserListener.getClass();
				Row row = new Row();
				row.setParser(current);
				ParserActivity.openRowEditor(parserListener.activity, row, true);
			}
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public final void onItemClick(BaseEntityAdapter adapter, int item_id, MenuItem item, BaseEntity entity, View view) {
		
		Row row	= (Row)entity;
	
		switch(item.getItemId()){
																				
			case R.id.edit:
				
				if(parserListener != null) {
					
					// Syncs order numbers into the parser before the editor opens, so order
					// changes in the list reach the parser first.
					getEntity();
					ParserActivity.openRowEditor(parserListener.activity, row, true);
				}
				
				break;
				
			case R.id.copy:
				
				showProgress();
				
				// The fetched row gets the localized copy suffix appended, so a caption Balance
				// becomes Balance followed by that text. It is then added to the parser, the list
				// is rebuilt and the parser is queued for saving.
				row				= (Row) viewModel.fetchEntity(row);
				String caption	= row.getCaption();
				
				caption	+= getActivity().getResources().getText(R.string.copy);
				
				row.setCaption(caption);
				
				parser.addRow(row);
				
				hideProgress();
				setupList();
				
				if(parserListener != null) {
					
					Parser current = (Parser) getEntity();
					ParserActivity activity = parserListener.activity;
					ParserActivity.updateCurrentStepEntity(activity, current);
					activity.viewModel.enqueueParser(current);
				}
				
				break;
			
			case R.id.delete:
				
				showProgress();
				
				// Progress covers only the fetch. DispatchCallback code 8 is attached to the plain
				// confirmation only; the summary dialog gets no callback from this fragment.
				ArrayList childs	= viewModel.fetchHistory(row);
							
				hideProgress();
				
				// Entries without dependants only need a confirmation, others show what depends on them
				ActionDialogFragment frag = childs.size() == 0 ? 
										ConfirmDialog.newInstance(null) :
										EntitySummaryFragment.newInstance(row, childs);
										
				if(childs.size() == 0)
					((ConfirmDialog)frag).callback	= new DispatchCallback(this, row, 8);
				
				frag.show(getActivity());
				
				break;
		}
	}
	
	
	@Override
	public final void onNavigateBack(){
		
		Parser item = (Parser) getEntity();
		parserListener.onParserChosen(item);
	}
	
	
	public final void setupList(){
		
		ArrayList<BaseEntity> initialRows	= new ArrayList<BaseEntity>();
		ArrayList<Row> prepareRows	= new ArrayList<Row>();
		
		// Rows are copied into a new list and sorted there, so the parser's own row list keeps its
		// order; with no rows the adapter starts empty.
		if(parser.getRows() != null){
			
			prepareRows.addAll(parser.getRows());
			Collections.sort(prepareRows, new RowComparator());
			
			initialRows.addAll(prepareRows);
		}
		
		
		adapter	= new PhoneAdapter(getActivity(), this, rowList, 2131623951,
											true, 
											R.layout.entity_list_item, 
											initialRows,
											3);
		
		rowList.setAdapter(adapter);
		
		runAsync(initialRows, adapter);

	}
	
	@Override
	public final void saveChanges() {
		
		if(parserListener != null) {
			
			// Syncs the order, points the current step at the parser and queues it for saving, the
			// same steps the copy action ends with.
			Parser current = (Parser) getEntity();
			ParserActivity activity = parserListener.activity;
			ParserActivity.updateCurrentStepEntity(activity, current);
			activity.viewModel.enqueueParser(current);
		}
	}
	
	// Writes the list order back into the parser's rows
	@Override
	public final BaseEntity getEntity(){
		
		// Needs the adapter built by setupList. Numbers start at 1 in adapter order, so items C, A
		// and B become 1, 2 and 3.
		int order	= 1;
		
		for(BaseEntity item: (List<BaseEntity>) adapter.items){

			Row row	= (Row)item;
		
			row.setOrderNumber(order);
			parser.addRow(row);
			
			order++;
		}
		
		return parser;
	}
	

	@Override
	public final void onResult(int requestCode, String result) {
		
		// Code 22 goes to the parser header step and code 23 returns the parser as chosen; both
		// pass the renumbered parser, and other codes are ignored.
		if(requestCode == 22){
			
			if(parserListener != null) {
				
				Parser current = (Parser) getEntity();
				ParserActivity.openParserHeader(parserListener.activity, current);
			}
		}
		else if(requestCode == 23){
			
			if(parserListener != null)
				parserListener.onParserChosen((Parser) getEntity());
		}
	}
	
	@Override
	public final String getTitle() {
		return getActivity().getResources().getString(R.string.edit_signs);
	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		// Cleared so that no result after detach reaches the handler's activity.
		parserListener	= null;
	}
}
