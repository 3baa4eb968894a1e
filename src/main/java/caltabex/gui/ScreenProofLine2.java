/*
 * Builds the Swing view of one proof line and runs the zoom-in and zoom-out steps on it. getPanel
 * puts a direction label, a read-only expression text and a justification panel in a header. For
 * the focused line not justified by zoom, it also fills zoomMap and deepZoomMap, which map text
 * offsets to sub-expression paths, and attaches a ZoomInListener that highlights subterms on hover
 * and zooms on click. The text has a newline after each centre dot, so the offset helpers shift
 * expression offsets by the dots before and inside a subterm. addZoomInProof opens a ZOOMIN
 * subproof under the line, and finishZoomOutProof writes its last expression back into the zoom-in
 * line at the stored path.
 */
package caltabex.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import caltabex.backend.Application;
import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.Scope;
import caltabex.backend.Variable;
import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.ProofElement;
import caltabex.proofrepresentation.ProofLine;
import caltabex.proofrepresentation.ZoomInJustification;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;
import caltabex.util.Symbol;

public class ScreenProofLine2 extends ScreenProofLine implements ScreenProofElement {

	/**
	 * Maps each text offset inside a zoomable first-level child to that child's ZoomInfo;
	 * deepZoomMap maps offsets to the path of the interval covering them, and where intervals
	 * overlap, the one with the later start wins. Only initZoomMap fills them, and only for the
	 * focused line; entries are put again rather than cleared on each rebuild.
	 */
	Map<Integer,ZoomInfo> zoomMap = new HashMap<Integer,ZoomInfo>(); 
	Map<Integer,ZoomInfo> deepZoomMap = new HashMap<Integer,ZoomInfo>();
	
	// Constructor
	public ScreenProofLine2 (Direction dir, Expression expn, Justification jst) {
		super(dir,expn,jst);
	}

	// Conversion from a proof line to a screen proof line
	ScreenProofLine2(ProofLine pl, ScreenProof nparent) {
		// Copies only direction, expression and justification; toScreenProof copies zoomOutPath
		// after calling this.
		super(pl.getDirection(),pl.getExpn(),pl.getJustification());
		parent = nparent;
	}
	
	// Hidden constructor.
	protected ScreenProofLine2() {
	}

	/**
	 * Fills comp with this line's view and returns it; the shared empty line instead returns a new
	 * white input box and leaves comp untouched.
	 */
	protected JComponent getPanel(JComponent comp) {
		Color colour = isFocus() ? UIBits.selectionColor : Color.white;
		
		if (this == emptyLine ) {
				ExpressionInputBox last = new ExpressionInputBox(this,Color.white, true);
				return last;
		}
		
		comp.setBackground(colour);
		
		JPanel headerpanel = new JPanel(new MigLayout("ins 0"));
		headerpanel.setBackground(colour);
		
		
		dirLabel = createDirLabel(colour);
		
		// The law body is shown as the justification's tooltip when a law is set.
		JPanel justpanel = just.toPanel(this,needSubProofWarning());
		
		justpanel.setOpaque(true);
		justpanel.setBackground(colour);
		
		if (just.law != null)
			justpanel.setToolTipText(((Expression)just.law).getLawBody().toString());
		
		JTextComponent expArea = makeExpnArea(colour);
		addCornerPainters(expArea);
		
		headerpanel.add(dirLabel,"width 15");
		headerpanel.add(expArea,"width " + UIBits.prooflineLength + "!");
		
		// The justification panel is left out for the last element of the base proof and for the
		// last line of a subproof whose parent is a proof debt.
		if (!isLastElementInBaseProof())
			if (!(isLastLineInSubProof() && parent.isProofDebt())) {
				headerpanel.add(justpanel);
			}
		
		maybeAddExpandBox(headerpanel);
		
		// The first line of a proof gets the black box border; later lines get no top border and a
		// 1-pixel gap.
		if (isFirstLineInProof()) {
			setBorders(UIBits.blackBox,UIBits.leftLine);
			comp.add(headerpanel,"dock north");
		} else {
			setBorders(UIBits.noBorder,UIBits.leftLine);
			comp.add(headerpanel,"dock north, gaptop 1");
		}
		
		// Unfocused lines, and focused lines justified by zoom, only get a click listener that
		// moves focus here. The editable focused line gets the input box and the zoom machinery;
		// initZoomMap must run before addFocusExpnParts, which reads zoomMap's values.
		if (!(isFocus() && !isJustifiedByZoom())) {
			expArea.addMouseListener(new UnfocusedLineClickListener(this));
			comp.addMouseListener(gui.returnFocus);
		} else {
			comp.add(new ExpressionInputBox(this,colour,false),"dock south");
			initZoomMap();
			addFocusExpnParts(comp, expArea);
			ZoomInListener zoomList = new ZoomInListener(UIBits.lightOrange, zoomMap, deepZoomMap, getExpn());
			expArea.addMouseListener(zoomList);
			expArea.addMouseMotionListener(zoomList);
		}
		
		return comp;
	}
	
	/**
	 * Each centre dot is followed by a newline, so the text is one character longer per dot than
	 * getExpn().toString(). For example, "a·b" becomes "a·\nb", and b moves from offset 2 to 3.
	 * calcOffsets and the shift helpers undo this.
	 */
	private JTextComponent makeExpnArea(Color bckground) {
		RSyntaxTextArea ta = new RSyntaxTextArea(1,25);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setAntiAliasingEnabled(true);
		ta.setFont(UIBits.defaultFont);
		
		String s = getExpn().toString();
		s = s.replace("\u00b7", "\u00b7\n");
		ta.setText(s);
		ta.setHighlightCurrentLine(false);
		ta.setTabSize(3);
		ta.setBackground(bckground);
		
		return ta;
	}
	
	// Make a clone of the given line.  Doesn't copy any proofs that are interleaved with the line.
	public ScreenProofLine2 softClone(){
		if (this == ProofLine.emptyLine)
			return emptyLine;
		ScreenProofLine2 newSPL = new ScreenProofLine2(getDirection(),getExpn(),getJustification());
		newSPL.zoomOutPath = zoomOutPath;
		return newSPL;
	}
	
	// Used in the zooming out mechanism
	@SuppressWarnings("unused")
	public ScreenProofLine finishZoomOutProof() throws Exception {
		
		// Closes the zoom-in subproof containing this line and returns the line that replaces it.
		if (!isZoomOutable()) throw new Exception("Cannot zoom out from here.");
		
		// Special case where the zoom in proof is only one line long
		if (isOnlyLineInProof()){
			// A subproof with just this line is removed and the preceding zoom-in line is
			// returned; no new line is made and this line's justification is not changed.
			Proof parentPr = getParent();
			ProofElement zoomInLine = parentPr.getPreviousElement();
			assert zoomInLine.getJustification() instanceof ZoomInJustification;
			parentPr.remove(); // remove this proof, to get back to the zoom line.
			return (ScreenProofLine)zoomInLine;
		} 
		
		/* The zoom of a sub expression uses the zoom justification  */
		setJustification(Justification.ZoomOutJustification);
		
		Proof parentPr = getParent();
		
		ProofLine zoomInLine = (ProofLine)(parentPr.getPreviousElement());
		if (!(zoomInLine.getJustification() instanceof ZoomInJustification)) 
			throw new Exception("Can't find the zoom in line.");
		
		// Get zoomed out expression		
		Path zoomPath = ((ZoomInJustification)zoomInLine.getJustification()).getPath();
		// The sub-expression at the zoom path of the zoom-in line's expression is swapped for this
		// line's expression, giving the whole expression after the subproof's steps.
		Expression zoomedOutExpn = zoomInLine.getExpn().replace(zoomPath,getExpn());
			
		if (!(zoomInLine.getJustification() instanceof ZoomInJustification)) 
				throw new Exception("Can't zoom out of a non-zoom-in proof.");
		
		// Get direction of the new line
		Direction d = parentPr.getParent().getDirection();
		if (parentPr.isEqualsProof()) d = ExpressionUtils.eqDir;
		
		// Special case: canonical zoom.  This has the effect of collapsing the subproof into a single line.
		if (parent.isTrivialSubProof()) {
			((ScreenProof)parent).setHidden(true);
			// A trivial subproof is hidden, and the zoom-in line takes the law name of this line's
			// previous line, so it reads as a single step.
			ScreenProofLine lastLine = ((ScreenProofLine)parent.getPreviousElement());
			// Renamed on a copy: the undo snapshot shares the line's justification and keeps "Zoom In".
			lastLine.setJustification((Justification)lastLine.getJustification().clone());
			lastLine.getJustification().setLawName(getPreviousLine().getJustification().getLawName());
		} 
		
		// The new line starts with InvalidJustification. Its zoomOutPath makes addCornerPainters
		// draw a blue corner, and lets addZoomInProof(Path) reopen the hidden subproof.
		ScreenProofLine newLine = new ScreenProofLine2(d,zoomedOutExpn,Justification.InvalidJustification);
		newLine.zoomOutPath = zoomPath;
		
		parentPr.InsertAsNextLine(newLine);
		
		return newLine;
	}

	// Add a zoom in proof under this line
	public ScreenProofLine addZoomInProof(int index) throws Exception {

		// Zooms into the child at index and returns the subproof line to work on; a line already
		// justified by zoom-in throws.
		if (just instanceof ZoomInJustification)
			throw new Exception ("Cannot zoom into expression for which\n"
					+ "there is an extant zoom in proof.");

		Expression te = getExpn();

		/* The first line of a zoom in proof is just the subexpression. */

		Expression zoomedIn = te.clone().getChild(index);
		
		// Copy the types across to the new expression.
		te.getChild(index).copyTypes(zoomedIn);
		
		/* zoom out check */
		ProofElement ple = getPreviousElement();
		ScreenProofLine zoomOutLine;
		
		
		// If the previous element is a zoom-in subproof whose zoom-in line's path starts with the
		// same index, zooming again reopens that subproof. It is shown, this line is removed, and
		// the subproof's last line is returned instead of a new subproof.
		if (ple != null && ple instanceof Proof && ((Proof)ple).isZoomInProof() && ple.getPreviousElement() != null
				&& ple.getPreviousElement().getJustification() instanceof ZoomInJustification
				&& ((ZoomInJustification)ple.getPreviousElement().getJustification()).getPath().get(0) == index) {
			zoomOutLine = (ScreenProofLine)(ple.getLastLine());
			((ScreenProof)ple).setHidden(false);
			remove(false);
		} else {
			/* Direction */

			Proof.MonotonicContext mono = determineMono(te,index);
			Direction sdir;
			// A NEUTRAL context forces equality; otherwise typedDirection derives the direction
			// from the parent proof's, with NEGATIVE passed as the reversal flag.
			if (mono == Proof.MonotonicContext.NEUTRAL)
				sdir = ExpressionUtils.eqDir;
			else {
				sdir = typedDirection(getParent().getDirection(), te, index, (mono==Proof.MonotonicContext.NEGATIVE));
			}

			/*
			 * First scratch line of the subproof consists of just the subterm
			 * expression.
			 */
			zoomOutLine = new ScreenProofLine2(sdir, zoomedIn, Justification.InvalidJustification);

			// The new ZOOMIN subproof starts with the subterm line and has no justification.
			ScreenProof subPrf = new ScreenProof(sdir, zoomOutLine, null, ScreenProof.ProofSubtype.ZOOMIN);

			// The subproof is inserted first and this line is then marked with the zoom-in path,
			// before scope variables and context are generated for it.
			InsertAsNextLine(subPrf);
			
			this.setJustification(new ZoomInJustification(new Path(index)));
			
			subPrf.generateScopeVars();
			
			getFullContext();
						
			subPrf.mono = mono;
		}
		return zoomOutLine;
	}
	
	//Version with a path
	public ScreenProofLine addZoomInProof(Path path) throws Exception {

		// Same as the index version, but for a path of any depth, and the reopen check uses this
		// line's zoomOutPath instead of the previous element's zoom-in path.
		if (just instanceof ZoomInJustification)
			throw new Exception ("Cannot zoom into expression for which\n"
					+ "there is an extant zoom in proof.");

		Expression te = getExpn();

		/* The first line of a zoom in proof is just the subexpression. */

		Expression zoomedIn = te.clone().at(path);
		
		// Copy the types across to the new expression.
		te.at(path).copyTypes(zoomedIn);
		
		/* zoom out check */
		ProofElement ple = getPreviousElement();
		ScreenProofLine zoomOutLine;
		
		// Reopens the subproof this line came out of when the same path is chosen again; the
		// previous element is cast to ScreenProof for this.
		if (zoomOutPath != null && zoomOutPath.equals(path)) {
			zoomOutLine = (ScreenProofLine)(ple.getLastLine());
			((ScreenProof)ple).setHidden(false);
			remove(false);
		} else {
			
			// Both values are overwritten at each path step; for an empty path they stay the
			// parent's mono and direction.
			Proof.MonotonicContext mono = parent.mono;			
			Direction dir = getParent().getDirection();

			// Walks the path from the root, deriving each step's direction from the previous
			// step's. For a path of [1,0], step 0 starts from the parent's direction and step 1
			// from step 0's result. A NEUTRAL step resets to eqDir, and later steps start from
			// that. The stored mono is the last step's.
			for (int i = 0; i < path.size(); i++) {
				/* Direction */
				mono = determineMono(te,path.get(i));
				if (mono == Proof.MonotonicContext.NEUTRAL)
					dir = ExpressionUtils.eqDir;
				else 
					dir = typedDirection(dir, te, path.get(i), (mono==Proof.MonotonicContext.NEGATIVE));
				te = te.getChild(path.get(i));
			}

			/*
			 * First scratch line of the subproof consists of just the subterm
			 * expression.
			 */
			zoomOutLine = new ScreenProofLine2(dir, zoomedIn, Justification.InvalidJustification);
			ScreenProof subPrf = new ScreenProof(dir, zoomOutLine, null, ScreenProof.ProofSubtype.ZOOMIN);
			InsertAsNextLine(subPrf);
			
			this.setJustification(new ZoomInJustification(path));
			subPrf.generateScopeVars();
			getFullContext();
			subPrf.mono = mono;

		}
		return zoomOutLine;
	}
	
	/**
	 * Looks up an Application's function by its string in Symbol.monotoneMap and reads the entry
	 * at the child index. A Scope is POSITIVE, and anything else, including an unlisted function,
	 * is NEUTRAL. An index past the array's length throws ArrayIndexOutOfBoundsException.
	 */
	public static Proof.MonotonicContext determineMono(Expression te, int index) {
		Proof.MonotonicContext[] possibleDirMatrix = null;
		if (te instanceof Application) {
			Expression teFun = ((Application) te).fun;
			possibleDirMatrix = Symbol.monotoneMap.get(teFun.toString());
		}
		
		Proof.MonotonicContext mono;
		
		if (possibleDirMatrix != null) {
			mono = possibleDirMatrix[index];
		} else if (te instanceof Scope) {
			mono = Proof.MonotonicContext.POSITIVE;
		} else {
			mono = Proof.MonotonicContext.NEUTRAL;
		}
		return mono;
	}
	
	/**
	 * Adds a proof debt relating this line's expression to the next line's, under the reverse of
	 * the next line's direction. Nothing is added when child 1 of the built expression equals top,
	 * or when there is no next element.
	 */
	public void addGapDebt() {
		ProofElement nextLine = getNextElement();
		if (nextLine != null) {
			// The assert only runs with assertions enabled; otherwise a next element of another
			// type fails at the cast below.
			assert nextLine instanceof ScreenProofLine2;
			Variable dirIdent = new Variable(nextLine.getDirection().reverse().getIdent());
			Expression proofDebtExpn = new Application(dirIdent,getExpn(),((ScreenProofLine2)nextLine).getExpn()).sync_variables();
			if (!proofDebtExpn.getChild(1).equals(ExpressionUtils.top))
				addProofDebt(proofDebtExpn);
		}
	}
	
	/**
	 * Builds a LEMMA subproof in revImpDir whose lines are expn and then top, with POSITIVE mono,
	 * and places it under this line in the parent proof.
	 */
	public void addProofDebt(Expression expn) {
		ScreenProofLine proofDebt = new ScreenProofLine2(ExpressionUtils.revImpDir,expn,Justification.InvalidJustification);
		Proof debtProof = new ScreenProof(ExpressionUtils.revImpDir,proofDebt,Justification.InvalidJustification,Proof.ProofSubtype.LEMMA);
		debtProof.add(new ScreenProofLine2(ExpressionUtils.revImpDir, ExpressionUtils.top, Justification.InvalidJustification));
		debtProof.mono = Proof.MonotonicContext.POSITIVE;
		parent.addUnder(this, debtProof);
	}

	/**
	 * Conversion from a proof line to a screen proof line
	 */
	public static ScreenProofLine toScreenProof (ProofLine pl, ScreenProof nparent) {
		// Keeps the shared empty line's identity; other lines are wrapped and get the source
		// line's zoomOutPath.
		if (pl == ProofLine.emptyLine)
			return ProofLine.emptyLine;
		else {
				ScreenProofLine2 spl = new ScreenProofLine2(pl,nparent);
				spl.zoomOutPath = pl.zoomOutPath;
				return spl;
		}
	}
	/**
	 * Only a proof's first line gets a listener. In the base proof it changes the proof's
	 * direction; in a subproof that doesn't hold the focused line, it collapses the subproof.
	 */
	private ProofLabel createDirLabel(Color bckground) {
		ProofLabel dirLabel = new ProofLabel(this,getDirection().toString());
		dirLabel.setOpaque(true);
		dirLabel.setFont(UIBits.defaultFont);
		dirLabel.setBackground(bckground);
		if (isFirstLineInProof())
			if (parent.isBaseProof()) {
				dirLabel.setToolTipText("Change the direction of this proof");
				dirLabel.addMouseListener(new DirectionChangeClickListener());
			} else if (!parent.containsFocus(gui.focusLine)) {
				dirLabel.setToolTipText("Collapse this subproof temporarily");
				dirLabel.addMouseListener(new CollapseProofClickListener());
			}
		return dirLabel;
	}
	
	/**
	 * Draws a red corner around the subterm that was zoomed into and a blue one around the subterm
	 * this line came from, either or both; a bad offset is printed and the other painter is
	 * skipped.
	 */
	private void addCornerPainters(JTextComponent target ) {
		try {
			if (just instanceof ZoomInJustification) {
				Path zoomPath = ((ZoomInJustification)just).getPath();
				assert zoomPath != null;
				ZoomInfo zInfo = calcOffsets(getExpn(),zoomPath);
				target.getHighlighter().addHighlight(zInfo.start, zInfo.end, new CornerPainter(Color.red,false,zInfo.start,zInfo.end));
			}
			if (zoomOutPath != null) {
				ZoomInfo zInfo = calcOffsets(getExpn(),zoomOutPath);
				target.getHighlighter().addHighlight(zInfo.start, zInfo.end, new CornerPainter(Color.BLUE,true,zInfo.start,zInfo.end));
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		} 
	}
	
	private void initZoomMap() {
		// Deep zoom preprocessing
		Map<Interval,Path> intrvls = getExpn().allIntervals();
		ArrayList<Interval> restlist = new ArrayList<Interval>(intrvls.keySet());
		// Sorting by start makes later-starting intervals overwrite earlier ones in deepZoomMap
		// for the offsets they share.
		Collections.sort(restlist);
		Interval currIntvl;
		int start,end,posStart,posEnd;
		for (Iterator<Interval> i = restlist.iterator(); i.hasNext();) {
			currIntvl = i.next();
			Path currPath = intrvls.get(currIntvl);
			// start is the dot count before the subterm, and end is the dots inside it plus start.
			// For interval [4,7) with one dot before and one inside, the text range becomes [5,9).
			start = calcShiftStart(expn,currPath);
			end = calcShiftEnd(expn,currPath) + start;
			posStart = currIntvl.start + start;
			posEnd = currIntvl.end + end;
			for (int cpos = posStart; cpos<posEnd; cpos++ ){
				deepZoomMap.put(cpos, new ZoomInfo(posStart, posEnd, currPath));
			}
		}
		
		// First level zoom map.  
		int path = 0;
		// toParts gives Expressions for children and Strings for literal text; path counts only
		// Expressions, so it equals the child index, and it still advances for a non-zoomable
		// child. Every offset of one child shares a single ZoomInfo object.
		for (Object obj : getExpn().toParts()) {
			if (obj instanceof Expression) {
				if (!ExpressionUtils.isZoomable(getExpn(), path)) {
					path++;
					continue;
				}
				assert ((Expression)obj == getExpn().getChild(path));
				ZoomInfo zoomInfo = calcOffsets(getExpn(),new Path(path));
				for (int i=zoomInfo.start; i < zoomInfo.end; i++) {
					zoomMap.put(i, zoomInfo);
				}
				path++;
			} else { // else is a string
				assert obj instanceof String; //doing nothing is okay
			}
		}
	}
	
	/**
	 * Lays an unseen part label under each first-level part of the text, so that a Shift sweep
	 * over the text selects those parts (see SelectionPanel and NewUI.sweep).
	 */
	private void addFocusExpnParts(final JComponent comp, final JTextComponent expArea) {
		// ZoomInfo keeps Object's equals, so the HashSet keeps one ZoomInfo per child, and so one
		// label per child. "external" leaves the label's bounds for the listener below to set.
		final Map<ProofLabel,ZoomInfo> parts = new HashMap<ProofLabel,ZoomInfo>();
		focusExpnParts = new HashMap<ProofLabel,Integer>();
		for (ZoomInfo zoomInfo : new HashSet<ZoomInfo>(zoomMap.values())) {
			ProofLabel part = new ProofLabel(this, "", zoomInfo.getExpnPart());
			parts.put(part, zoomInfo);
			focusExpnParts.put(part, zoomInfo.getExpnPart());
			comp.add(part, "external");
		}
		// On each resize, a label's bounds become the union of the view rectangles at its child's
		// start and end offsets, converted into comp's coordinates.
		expArea.addComponentListener(new ComponentAdapter() {
			@Override public void componentResized(ComponentEvent e) {
				try {
					for (Map.Entry<ProofLabel,ZoomInfo> part : parts.entrySet()) {
						Rectangle r = expArea.modelToView2D(part.getValue().start).getBounds()
								.union(expArea.modelToView2D(part.getValue().end).getBounds());
						part.getKey().setBounds(SwingUtilities.convertRectangle(expArea, r, comp));
					}
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps a path to text offsets, start inclusive and end exclusive, shifted by the dots before
	 * and inside the subterm. For "a·b·c" and the path to c, offset 4 has two dots before it, so
	 * start is 6 and end is 7, matching "a·\nb·\nc".
	 */
	private static ZoomInfo calcOffsets(Expression expn, Path p) {
		Expression refExpr = expn.at(p);
		int offsetPositionInitial = expn.offset(p);
		String subExprPreString = expn.toString().substring(0, offsetPositionInitial);
		int centerdotCountLeft = subExprPreString.length() - subExprPreString.replace("\u00b7", "").length();
		int offsetPosition = offsetPositionInitial + centerdotCountLeft;
		String expString = refExpr.toString();
		int centerdotCount = expString.length() - expString.replace("\u00b7", "").length();
		int lastPosition = offsetPosition + refExpr.toString().length() + centerdotCount;
		ZoomInfo ret = new ZoomInfo(offsetPosition,lastPosition,p);
		return ret;
	}
	
	/**
	 * Counts the centre dots before the subterm, which is how far its start moves in the displayed
	 * text.
	 */
	private static int calcShiftStart(Expression expn, Path p) {
		int shiftStart = expn.offset(p);
		String subExprPreString = expn.toString().substring(0, shiftStart);
		return subExprPreString.length() - subExprPreString.replace("\u00b7", "").length();
	}

	/**
	 * Counts the centre dots inside the subterm, which is how much longer it is in the displayed
	 * text.
	 */
	private static int calcShiftEnd(Expression expn, Path p) {
		String refStr = expn.at(p).toString();
		return refStr.length() - refStr.replace("\u00b7", "").length();
	}
	
	@Override
	public boolean isFocus() {
		// Compares by identity with the GUI's focus line.
		return this == gui.focusLine;
	}

	@Override
	public JComponent getScreenComponent() {
		// Builds a fresh ProofPanel on each call, replacing the stored panel.
		panel = new ProofPanel( this, new MigLayout());
		return getPanel(panel);
	}

	/**
	 * Sets the static gui shared by every screen line, then parses s; sp only serves to call
	 * loadElement.
	 */
	public static ScreenProofLine2 load(String s, NewUI gui) throws Exception {
		ScreenProofLine2 sp = new ScreenProofLine2();
		ScreenProofLine.gui = gui;
		return sp.loadElement(s);		
	}

	@Override
	public ScreenProofLine2 loadElement(String s) throws Exception {
		ScreenProofLine2 rv = new ScreenProofLine2();
		// Part 0 holds the line's fields and part 1 its justification; input without the separator
		// throws ArrayIndexOutOfBoundsException, and parts after the second are ignored.
		String[] split = s.split("¶¶");
		loadFields(rv,split[0]);
		rv.just = Justification.load(split[1]);
		return rv;
	}
	
	/**
	 * Hover and click handler for the focused line's text; hover and click use the same offset
	 * lookup into the two maps.
	 */
	class ZoomInListener extends MouseAdapter {
		Color c;
		int last = -1;
		Map<Integer,ZoomInfo> zm, deepzm;
		Expression expn;
		public ZoomInListener(Color c1, Map<Integer,ZoomInfo> zoomMap, Map<Integer,ZoomInfo> deepZoomMap, Expression expn) {
			c = c1;
			zm = zoomMap;
			deepzm = deepZoomMap;
			this.expn = expn;
		}
	    public void mouseClicked(MouseEvent e)
	    {
	      Object source = e.getSource();
	      if ( source instanceof JTextComponent ) {
	    	  JTextComponent jTComponent = (JTextComponent)source;
	    	  if (e.getButton() == MouseEvent.BUTTON1) {
	    		  FontMetrics fontMetrics = jTComponent.getFontMetrics(UIBits.defaultFont);
	    		  // Moving the point left by half a character makes viewToModel, which returns the
	    		  // nearest caret position, land on the character under the pointer.
	    		  int xshift = (fontMetrics.charWidth('x')/2);
	    		  int index = jTComponent.viewToModel(new Point(e.getX()-xshift,e.getY()));
	    		  // Clicks outside zoomable children do nothing. Deep mode zooms to the path
	    		  // covering the offset; otherwise the zoom goes to the first-level child.
	    		  if (zm.containsKey(index)){
	    			  assert (deepzm.containsKey(index));
	    			  if (gui.deepZoom) {
	    				  gui.zoomIn(deepzm.get(index).path);
	    			  } else {
	    				  gui.zoomIn(new Path(zm.get(index).getExpnPart()));
	    			  }
	    		  }
	    	  }
	      }
	    }
	    public void mouseMoved(MouseEvent e)
	    {
	      Object source = e.getSource();
	      if ( source instanceof JTextComponent ) {
	    	  JTextComponent jTComponent = (JTextComponent)source;
	    	  FontMetrics fontMetrics = jTComponent.getFontMetrics(UIBits.defaultFont);
	    	  int xshift = (fontMetrics.getWidths()[0]/2);
	    	  int index = jTComponent.viewToModel(new Point(e.getX()-xshift,e.getY()));
	    	  // Hover highlights are cleared on every move, so at most one is shown.
	    	  removeZoomHighlights(jTComponent);
	    	  last = index;
	    	  if (zm.containsKey(index) ){
	    		  if (!deepzm.containsKey(index)) return;
	    		  if (gui.deepZoom) {
	    			  // In deep mode, the highlight range is recomputed from the deep path rather
	    			  // than read from the stored ZoomInfo.
	    			  ZoomInfo zInfo = calcOffsets(expn, deepzm.get(index).path);
	    			  highlight(jTComponent, zInfo.start,zInfo.end,new ZoomHighlightPainter(c));
	    		  } else {
	    			  highlight(jTComponent, zm.get(index).start,zm.get(index).end,new ZoomHighlightPainter(c));
	    		  }
	    	  }	    	  
	      }	    	  
	    }
	    public void mouseExited(MouseEvent e)
	    {
	      Object source = e.getSource();
	      if ( source instanceof JTextComponent ) {
	    	  JTextComponent jTComponent = (JTextComponent)source;
	    	  removeZoomHighlights(jTComponent);
	      }
	    }
	    /**
	     * Only highlights of type ZoomHighlightPainter are removed, so the corner painters stay.
	     */
	    private void removeZoomHighlights(JTextComponent c)
	    {
		      Highlighter hilite = c.getHighlighter();
		      Highlighter.Highlight[] hilites = hilite.getHighlights();
		      for (int i = 0; i < hilites.length; i++)
		        {
		          if (hilites[i].getPainter() instanceof ZoomHighlightPainter)
		            {
		              hilite.removeHighlight(hilites[i]);
		            }
		        }
	    }
	    public void highlight(JTextComponent textComp, int pos1, int pos2, ZoomHighlightPainter hp) {
	        Highlighter hilite = textComp.getHighlighter();
	        try {
				hilite.addHighlight(pos1, pos2, hp);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Orders by start alone, so two intervals with the same start compare equal.
	 */
	public static class Interval implements Comparable<Interval>{
		public int start, end;
		public Interval(int start, int end) {
			this.start = start;
			this.end = end;
		}
		public String toString() {
			return start + "," + end;
		}
		@Override
		public int compareTo(Interval o) {
			return start - o.start;
		}
	}
	
	/**
	 * A text range, start inclusive and end exclusive, together with the path of the subterm it
	 * shows.
	 */
	public static class ZoomInfo {
		public int start, end;
		public Path path;
		public ZoomInfo (int start, int end, int index) {
			this.start=start;
			this.end=end;
			path = new Path(index);
		}
		public ZoomInfo(int start, int end, Path path) {
			this.start = start;
			this.end = end;
			this.path = path;
		}
		/**
		 * Returns path.peek(), used as the first-level child index in zoomMap and focusExpnParts.
		 */
		public int getExpnPart() {
			return path.peek();
		}
		public Path getPath() {
			return path;
		}
		public int getStart() {
			return start;
		}
		public int getEnd() {
			return end;
		}
		public String toString() {
			return start + "," + end;
		}
		public void setStart(int start) {
			this.start = start;
		}
		public void setEnd(int end) {
			this.end = end;
		}
		public void setPath(Path path) {
			this.path = path;
		}
	}

	/**
	 * A separate subclass, so removeZoomHighlights can tell hover highlights apart from the corner
	 * highlights by type.
	 */
	class ZoomHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
		public ZoomHighlightPainter(Color c) {
			super(c);
		}
		
	}

}
