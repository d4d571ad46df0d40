/*
 * Keeps a group of buttons in which marking one as pressed and selected clears that state on every
 * other.
 */
package com.symevia.Fragments;

import android.widget.Button;

import java.util.ArrayList;

public class GroupSingleSelectedButton {

	ArrayList<Button> ids=new ArrayList<Button>();
	
	public void addButtonId(Button btn){
		ids.add(btn);
	}
	
	public void setSelected(Button bnt){

		for(int i=0;i<ids.size();i++){
			// Buttons are matched by reference, not by equals.
			if (ids.get(i)==(bnt)) {
				ids.get(i).setPressed(true);
				ids.get(i).setSelected(true);
			}else{
				ids.get(i).setPressed(false);
				ids.get(i).setSelected(false);
			}
		}
	}
}
