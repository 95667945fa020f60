/*
 * Builds one self-contained HTML form page as a string, for a host that provides a window.android
 * object with getValuePId, onSave, onDelete and onCancel. Nothing in the page calls initJs, so the
 * host must call it with an item id after loading. initJs pulls that item's title, day, start and
 * end hours and two colours through getValuePId and fills the form. Clicking a colour swatch
 * updates script variables, and onSave hands those plus the field values back to the host. Labels
 * and day names come from string resources read through AddItem.mThis.
 */
package com.calretix.TimeTableV2;

public class AddItemH {
	public static String getH() {
        // blank padding placed in front of the page markup
        StringBuilder sPad = new StringBuilder();
        // Builds 1000 copies of the blank run; the return at the end places them before the
        // markup, so the returned string always opens with this whitespace and the page follows
        // it.
        for (int i = 0; i < 1000; i++)
            sPad.append("                                                                                        ");

        // Each piece below is appended with += and none carries a newline, so the whole script
        // sits on one line and every JavaScript statement must end with a semicolon or brace to
        // stay separate from the next.
        String sPgm = "";
        sPgm += "<html>    	<head>    	<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";

        sPgm += "    	<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
        sPgm += "    	<meta name='apple-mobile-web-app-capable' content='yes'>";
        sPgm += "    	<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
        sPgm += "    	<title></title>";
        sPgm += "    	";
        sPgm += "    	<script>";
        sPgm += "    	";

        // Script-level state shared by the handlers: initJs and the swatch handlers set pId and
        // the Ch values, and onSave reads them.
        sPgm += "		var pId='';";

        sPgm += "		var tTitle='';";
        sPgm += "    	var ChDay='';";
        sPgm += "    	var ChSTime='';";
        sPgm += "		var ChETime='';    	";
        // These defaults match the first fill of the fontCol and bgCol preview cells. initJs
        // overwrites both without a check, so if the host returns '' for fColor, ChFontColor stays
        // '' and onSave sends '' unless a swatch is clicked.
        sPgm += "    	var ChFontColor='#000000';";
        sPgm += "    	var ChBgColor='#FFFFFF';    	";
        // Called by the font swatch cells: it repaints the fontCol preview and records the colour
        // that onSave will send.
        sPgm += "    	function onchFontColor(v)";
        sPgm += "    	{ ";

        sPgm += "    		document.all.fontCol.style.background = v;";
        sPgm += "    		ChFontColor= v;";
        sPgm += "    	}";
        sPgm += "    	function onchBgColor(v)";
        sPgm += "    	{";

        sPgm += "    		document.all.bgCol.style.background = v;";
        sPgm += "    		ChBgColor=v;";
        sPgm += "    	}";

        // All six values are read with the same pId, so the form shows the fields of one item.
        sPgm += "    	function initJs(ppid)";
        sPgm += "		{";
        sPgm += "			pId = ppid ;";

        sPgm += "			tTitle = window.android.getValuePId('title' , pId);";
        sPgm += "			ChDay= window.android.getValuePId('day', pId);";
        sPgm += "			ChSTime=window.android.getValuePId('sTime', pId);";
        sPgm += "			ChETime=window.android.getValuePId('eTime' , pId);";
        sPgm += "			ChFontColor=window.android.getValuePId('fColor' , pId);";
        sPgm += "			ChBgColor=window.android.getValuePId('bColor' , pId);";
        sPgm += "			";
        // bgCol is reset to white before the stored colour is applied, so an empty bColor leaves a
        // white preview.
        sPgm += "			document.all.bgCol.style.background = '#FFFFFF';";
        // Empty strings are skipped so the form keeps its built-in choices; for example, a day of
        // '3' selects the third day option, while '' leaves the first option, value 1, selected.
        sPgm += "			if(ChDay!='' ) document.all.oday.value = ChDay; ";
        sPgm += "			if(ChSTime!='') document.all.ostime.value = ChSTime; ";
        sPgm += "			if(ChETime!='')document.all.oetime.value = ChETime; ";
        sPgm += "			if(tTitle!='')document.all.tTitle.value = tTitle;";
        sPgm += "			if(ChFontColor!='')document.all.fontCol.style.background = ChFontColor; ";
        sPgm += "			if(ChBgColor!='')document.all.bgCol.style.background  = ChBgColor; ";
        sPgm += "";
        // Only an existing item, whose id is neither '-1' nor empty, unhides the delete button; a
        // new item keeps it hidden.
        sPgm += "			if(pId != '-1' && pId!='' )";
        sPgm += "			{";
        sPgm += "				document.all.bDel.style.display='';";
        sPgm += "			}";
        sPgm += "    	}";
        sPgm += "";

		sPgm += "		function onSave()";
        sPgm += "    	{ ";

        // oday, ostime and oetime are reached as globals named by element id; the day goes as '1'
        // to '7' and the hours as the selected values '1' to '24'.
        sPgm += "    		window.android.onSave(pId,document.all.tTitle.value, oday.value, ostime.value, oetime.value, ChFontColor, ChBgColor );";
        sPgm += "    	}";
        sPgm += "		";
        sPgm += "		function onDelete()";
        sPgm += "    	{";
        // Only the id is sent; the host decides what to remove.
        sPgm += "    		window.android.onDelete(pId);";
        sPgm += "    	}";
        sPgm += "";
        sPgm += "			function onCancel()";
        sPgm += "    	{";
        sPgm += "    		window.android.onCancel();";
        sPgm += "    	}";
        sPgm += "</script>";
        sPgm += "    	";
        sPgm += "    	</HEAD>";
        sPgm += "    	<BODY  bgcolor='#e8e8e8'>";
        // This wrapper starts with display:none, so the delete, cancel and save buttons stay
        // unseen while it keeps that style, whatever initJs does to bDel.
        sPgm += "    	<div ALIGN=RIGHT width=100% style=display:none>";
        // Every label is read through AddItem.mThis, so it must be non-null when getH runs or this
        // first lookup throws a NullPointerException; bDel also has its own display:none, which
        // initJs clears for existing items.
        sPgm += "		<input type='button' value='" + AddItem.mThis.getResources().getString(R.string.h201) + "' onclick='onDelete()' id=bDel style=display:none>";

        sPgm += "    	&nbsp;";
        sPgm += "		<input type='button' value='" + AddItem.mThis.getResources().getString(R.string.h202) + "' onclick='onCancel()'>";
        sPgm += "		<input type='button' value='" + AddItem.mThis.getResources().getString(R.string.h203) + "' onclick='onSave()'>";
        sPgm += "    	</div>";
        sPgm += "		<br>";
        sPgm += "";
        sPgm += "		    	";
        sPgm += "    	<table bordercolor='#545C57' cellspacing='0'  style='color:#335c7b'  cellpadding='0' border='1' width='100%'>";
        sPgm += "    	<tr>";
        sPgm += "    	<td bgcolor='' width='50%' >";

        sPgm += "    	" + AddItem.mThis.getResources().getString(R.string.h204);
        sPgm += "    	</td>";
        sPgm += "    	<td bgcolor='' width='50%'>";
        sPgm += "    	<textarea id='tTitle' style='width:95%'  rows='2'></textarea>";
        sPgm += "    	</td>";
        sPgm += "    	</tr>";
        sPgm += "    	<tr>";
        sPgm += "    	<td bgcolor='' >";


        sPgm += "    	" + AddItem.mThis.getResources().getString(R.string.h205);

        sPgm += "    	";
        // Option values 1 to 7 are the day numbers passed to onSave, labelled by a1 to a7 in that
        // order.
        sPgm += "    		<select  id='oday' style='width:50%'>";
        sPgm += "    		<option value='1'>" + AddItem.mThis.getResources().getString(R.string.a1) + "</option>";
        sPgm += "    		<option value='2'>" + AddItem.mThis.getResources().getString(R.string.a2) + "</option>";
        sPgm += "    		<option value='3'>" + AddItem.mThis.getResources().getString(R.string.a3) + "</option>";
        sPgm += "    		<option value='4'>" + AddItem.mThis.getResources().getString(R.string.a4) + "</option>";
        sPgm += "    		<option value='5'>" + AddItem.mThis.getResources().getString(R.string.a5) + "</option>";
        sPgm += "    		<option value='6'>" + AddItem.mThis.getResources().getString(R.string.a6) + "</option>";
        sPgm += "    		<option value='7'>" + AddItem.mThis.getResources().getString(R.string.a7) + "</option>";
        sPgm += "    		</select>";

        sPgm += "    	";
        sPgm += "    	</td>";
        sPgm += "    ";
        sPgm += "    	<td bgcolor='' >";


        sPgm += "    	" + AddItem.mThis.getResources().getString(R.string.h206);

        // Both hour lists are generated the same way, with values and text 1 through 24, so a
        // stored '9' selects hour 9 and a value outside that range, such as '0', matches no
        // option.
        sPgm += "    		<select  id='ostime' style='width:30%'>";
        for(int iT=1; iT <= 24; iT++)
            sPgm += "    		<option value='" + iT + "'>" + iT + "</option>";
        sPgm += "    		</select>";
        sPgm += "			~";
        sPgm += "			<select id='oetime' style='width:30%'>";
        for(int iT=1; iT <= 24; iT++)
            sPgm += "    		<option value='" + iT + "'>" + iT + "</option>";
        sPgm += "    		</select>";

        sPgm += "    ";

        sPgm += "    	</td>";
        sPgm += "    	</tr>";
        sPgm += "    	";

        sPgm += "    	<tr>";
        sPgm += "    	<td bgcolor='' >";

        sPgm += "    		" +  AddItem.mThis.getResources().getString(R.string.h207);
        sPgm += "    	</td>";
        sPgm += "    	<td bgcolor='' >";
        sPgm += "    	";

        sPgm += "    	<table width='100%'>";
        sPgm += "    		<tr>";

        // fontCol is only a preview; onchFontColor and initJs repaint its background to show the
        // current font colour.
        sPgm += "    		<td width='50%'  bgcolor='#000000' id='fontCol'></td>";
        sPgm += "    		<td width='50%'>&nbsp;</td>";

        sPgm += "    		</tr>";
        sPgm += "    	</table>";
        sPgm += "    	";
        sPgm += "    	";
        sPgm += "    	</td>";
        sPgm += "    	</tr>";
        sPgm += "    	";
        sPgm += "    	<tr>";
        sPgm += "    	<td bgcolor='' colspan=2>";
        sPgm += "    		<table width='100%' border=1>";
        sPgm += "    		<tr>";


        // Nine swatches per row, two rows, 18 in all; each passes its own bgcolor value to
        // onchFontColor, so the cell colour and the stored colour agree.
        sPgm += "    			<td width='10%' bgcolor='#FF0000' onclick=onchFontColor('#FF0000')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF3000' onclick=onchFontColor('#FF3000')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF7200' onclick=onchFontColor('#FF7200')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FFC000' onclick=onchFontColor('#FFC000')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FFEA00' onclick=onchFontColor('#FFEA00')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#74C600' onclick=onchFontColor('#74C600')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#087B00' onclick=onchFontColor('#087B00')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#007B6B' onclick=onchFontColor('#007B6B')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#005B66' onclick=onchFontColor('#005B66')>&nbsp;</td>";

        sPgm += "    		</tr>";
        sPgm += "    		<tr>";
        sPgm += "    			<td width='10%' bgcolor='#00A9FF' onclick=onchFontColor('#00A9FF')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#0060FF' onclick=onchFontColor('#0060FF')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#0000B7' onclick=onchFontColor('#0000B7')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#4B00C9' onclick=onchFontColor('#4B00C9')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#4D0088' onclick=onchFontColor('#4D0088')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF00F6' onclick=onchFontColor('#FF00F6')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF0090' onclick=onchFontColor('#FF0090')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FFFFFF' onclick=onchFontColor('#FFFFFF')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#000000' onclick=onchFontColor('#000000')>&nbsp;</td>";
        sPgm += "    			";
        sPgm += "    		</tr>";
        sPgm += "    		</table>";
        sPgm += "    	</td>";
        sPgm += "    	</tr>";
        sPgm += "    	";
        sPgm += "    	<tr>";
        sPgm += "    	<td bgcolor='' >";
        sPgm += "    	" + AddItem.mThis.getResources().getString(R.string.h208);
        sPgm += "    	</td>";
        sPgm += "    	<td bgcolor=''>";
        sPgm += "    	";
        sPgm += "    	<table width='100%'>";
        sPgm += "    		<tr>";

        // bgCol starts white, matching the ChBgColor default and the reset in initJs.
        sPgm += "    		<td width='50%'  bgcolor='#FFFFFF'  id='bgCol'>&nbsp;</td>";
        sPgm += "    		<td width='50%'>&nbsp;</td>";

        sPgm += "    		</tr>";
        sPgm += "    	</table>";
        sPgm += "    	";
        sPgm += "    	";
        sPgm += "    	</td>";
        sPgm += "    	</tr>";
        sPgm += "    	";
        sPgm += "    	<tr>";
        sPgm += "    	<td bgcolor='' colspan=2>";
        sPgm += "    		<table width='100%' border=1>";
        sPgm += "    		<tr>";
        // Same 18 colours as the font grid but routed to onchBgColor, so keeping the palettes
        // alike means editing both grids.
        sPgm += "    			<td width='10%' bgcolor='#FF0000' onclick=onchBgColor('#FF0000')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF3000' onclick=onchBgColor('#FF3000')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF7200' onclick=onchBgColor('#FF7200')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FFC000' onclick=onchBgColor('#FFC000')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FFEA00' onclick=onchBgColor('#FFEA00')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#74C600' onclick=onchBgColor('#74C600')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#087B00' onclick=onchBgColor('#087B00')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#007B6B' onclick=onchBgColor('#007B6B')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#005B66' onclick=onchBgColor('#005B66')>&nbsp;</td>";
        sPgm += "    		</tr>";
        sPgm += "    		<tr>";
        sPgm += "    			<td width='10%' bgcolor='#00A9FF' onclick=onchBgColor('#00A9FF')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#0060FF' onclick=onchBgColor('#0060FF')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#0000B7' onclick=onchBgColor('#0000B7')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#4B00C9' onclick=onchBgColor('#4B00C9')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#4D0088' onclick=onchBgColor('#4D0088')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF00F6' onclick=onchBgColor('#FF00F6')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FF0090' onclick=onchBgColor('#FF0090')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#FFFFFF' onclick=onchBgColor('#FFFFFF')>&nbsp;</td>";
        sPgm += "    			<td width='10%' bgcolor='#000000' onclick=onchBgColor('#000000')>&nbsp;</td>";
        sPgm += "    			";
        sPgm += "    		</tr>";
        sPgm += "    		</table>";
        sPgm += "    	</td>";
        sPgm += "    	</tr>";
        sPgm += "    	</table>";
        sPgm += "    	";
        sPgm += "   ";
        sPgm += "    	";
        sPgm += "    	 </BODY>";
        sPgm += "    	</html>";

		// String concatenation turns the StringBuilder into its text, so the result is the padding
		// followed by the full page.
		return sPad + sPgm;	
	}

}
