/*
 * Builds the full HTML text that Content writes into its WebView: the stored top and bottom
 * fragments, a hidden container for the timetable grid, a hidden notice from string resources, and
 * the script functions that Content calls and that call back through window.android. Content.mThis
 * must be set and Common.resultHtml1 and resultHtml2 must be non-null before getH runs.
 */
package com.calretix.TimeTableV2;

public class ContentH {


	
	public static String getH() {

		String htmlHeaderEa = "";

		// Makes a run of whitespace, 1000 copies of a string of spaces, which getH puts ahead of
		// the markup.
		for(int i=0; i<1000; i++ ){

			htmlHeaderEa += "                                                                                        ";
			
		}
		
        
        String html =  "";

		html += "<html>";
		html +=	"\t<head>";
		html +=	"\t<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		html += "\t<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
		html += "\t<meta name='apple-mobile-web-app-capable' content='yes'>";
		html += "\t<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
		html += "\t<title></title>";
		html += "\t<style>";
		// The grid container takes flex 90 against 1 each for the top and bottom fragments, so it
		// fills most of the height.
		html += "\tbody {\n"
				+"            margin: 0;\n"
				+"            padding: 0;\n"
				+"            display: flex;\n"
				+"            flex-direction: column;\n"
				+"            min-height: 100vh;\n"
				+"        }\n"
				+ "\n"
				+ "        .container {"
				+ "\n"
				+"            flex: 90;\n"
				+"            display: flex;\n"
				+"            justify-content: center;\n"
				+"            align-items: center;\n"
				+"            overflow: auto; \n"
				+"        }\n"
				+ "\n"
				+"        .top, .bottom {\n"
				+"            flex: 1;\n"
				+"        }";
		html += "\t</style>";
		html += "\t<script>";

		// Shows the notice and puts the table markup into tTable; rowSpan later shows the table
		// and hides the notice.
		html += "\tfunction initJs(str)";
		html += "\t{\t\t";
		html += "\t    tComment.style.display ='' ; ";
		html += "\t\ttTable.innerHTML= str;";
		html += "\t}";

		// Walks the rows and compares each cell in the column with the cell that currently carries
		// the span; for "X","X","X" the first X gets rowSpan 2 and then 3 while the other two are
		// hidden, and a different value resets previous to -1.
		html += "\tfunction rowSpan(columnNo){ ";
		html += "\t tTable.style.display ='' ; ";
		html += "\t tComment.style.display ='none' ; ";
		// Finds the table by the id tb01 that getTimeList writes.
		html += "\t\tvar tableElt = document.all.tb01 ;";
		html += "\t\tvar rows = tableElt.getElementsByTagName('TR'); ";
		html += "\t\tvar previous = -1; ";
		html += "\t\tfor (var i = 0; i < rows.length; i++) { ";
		html += "\t\t\tif (i > 0){ ";
		html += "\t\t\t\tvar compare = (previous < 0) ? (i - 1) : previous ; ";
		html += "\t\t\t\tvar preCol = rows[ compare ].getElementsByTagName('TD')[columnNo]; ";
		html += "\t\t\t\tvar curCol = rows[i].getElementsByTagName('TD')[columnNo]; ";
		html += "\t\t\t\tif (preCol.innerHTML == curCol.innerHTML){ ";
		html += "\t\t\t\t\tpreCol.rowSpan = preCol.rowSpan + 1; ";
		html += "\t\t\t\t\tcurCol.style.display = 'none'; ";
		html += "\t\t\t\t\tcurCol.align = 'center'; ";
		html += "\t\t\t\t\tcurCol.valign = 'middle'; ";
		html += "\t\t\t\t\tprevious = compare; ";
		html += "\t\t\t\t}else{ ";
		html += "\t\t\t\t\tprevious = -1; ";
		html += "\t\t\t\t} ";
		html += "\t\t\t} ";
		html += "\t\t} ";
		html += "\t}";

		// Sends "-1" through the bridge; its Add button sits inside a hidden div.
		html += "\tfunction onAdd()";
		html += "\t{";
		html += "\t\twindow.android.onEdit(-1 +'');";
		html += "\t}";
		
		// The pid is turned into text because the bridge method takes a String.
		html += "\tfunction onEdit(pid)";
		html += "\t{";
		html += "\t\twindow.android.onEdit(pid +'');";
		html += "\t}";

		html += "\t</script>";
		html += "\t</head>";
		html += "\t<BODY   topmargin=0 >";
		// Each double quote becomes a backslash followed by a quote, so the fragment stays valid
		// inside document.write("...").
		html += "<div  class=top >"+  Common.resultHtml1.replaceAll("\"", "\\\\\""  ) + "</div>";
		html += "\t<div ALIGN=RIGHT width=100% style=display:none;>";
        html += "\t\t&nbsp;<input type='button' value='Add' onclick='onAdd()'>";
        html += "    </div>";

        html += "\t<div id='tTable' class=container width=100% style=display:none;word-wrap:break-word;word-break:break-all; >";
        html += "\t</div>\t";

		html += "\t<div id='tComment'  width=100% align=center style=display:none;><br>";
		// Notice text from s102, s103 and s104, shown by initJs until rowSpan hides it.
		html += "\t" + Content.mThis.  getResources().getString(R.string.s102) + "<br><br>";
		html += Content.mThis.  getResources().getString(R.string.s103) +  "<br>";
		html += Content.mThis.  getResources().getString(R.string.s104);
		html += "\t</div>\t";

        html += "   \t\t<div class=bottom>"+  Common.resultHtml2.replaceAll("\"", "\\\\\""  ) + "</div>";
		
	        html += "</BODY>";

	        html += "</html>";
	        
	        
	        
	        // The whitespace run comes before the html element.
	        return  htmlHeaderEa + html ;
			
	}
	

}
