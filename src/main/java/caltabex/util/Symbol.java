package caltabex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caltabex.backend.Application;
import caltabex.backend.Expression;
import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.proofrepresentation.Proof;
import caltabex.tool.Main;

/**
 * This class maps between ASCII strings and their Unicode 
 * representations.
 * 
 * The maps are filled in this class's various static initialisation
 * methods. It is meant to be used statically.
 *
 */
 
public class Symbol {
	
	// A map from ASCII strings to Unicode strings
	public static final Map<String, String> symbolMap = initSymbolMap();
	
	// A special map for some symbols with single character renderings
	public static final Map<String, String> singleCharMap = initSingleCharMap();
		
	// A map from operator strings to SymbolInfos
	public static final Map<String, SymbolInfo> operatorMap = initOperators();

	// A map from operator strings to their monotonic contexts
	public static final Map<String, Proof.MonotonicContext[]> monotoneMap = initMonotoneContext();

	/**
	 * Static fields initialise in textual order. This map, reverseDirections and monotoneMap all
	 * read symbolMap while being built, so symbolMap must stay declared above them or those
	 * initialisers get a null map.
	 */
	public static final Map<String, String[]> typeDirMap = initTypeDirMap();	
	
	// A map of reverse directions
	public static final Map<String, String> reverseDirections = initReverseDirections();

	/**
	 * Every entry is paired with its reverse, and eq maps to itself, so looking up a result again
	 * returns the original key. Add new connectives in both directions.
	 */
	public static final Map<Identifier, Identifier> reverseConnectives = initConnectives();
		
	public static final List<String> programOps = initProgramOps();

	public static final List<String> numberTypes = initNumberTypes();

	/**
	 * Both maps below hold only empty strings as values; only their key sets carry information.
	 */
	public static final Map<Identifier, String> messyIdents=initMessyIdents();
	public static final Map<Identifier, String> quantifiers=initQuantifiers();

	/**
	 * Keys only, since every value is null. Unlike the fields around it, this one is not final.
	 */
	public static Map<String, String> assocMap=initAssoc();
	
    /**
     * Given an ASCII string, return the corresponding Unicode
     * string, if there is one, otherwise return the input
     * string.
     */
	public static String lookupUnicode(String string) {
		if (symbolMap.containsKey(string))
			return symbolMap.get(string);
		else
			return string;
	}
	private static Map<Identifier, String> initMessyIdents(){
	    Map<Identifier, String> map = new HashMap<Identifier, String>();
	    map.put(Identifiers.chan, "");
	    map.put(Identifiers.var, "");
	    map.put(Identifiers.ivar, "");
	    map.put(Identifiers.let, "");
	    map.put(Identifiers.letp, "");
	    map.put(Identifiers.result, "");
	    map.put(Identifiers.frame, "");
	    return map;
	}
	private static Map<Identifier, String> initQuantifiers(){
	    Map<Identifier, String> map = new HashMap<Identifier, String>();
	    map.put(Identifiers.forall, "");
	    map.put(Identifiers.exists, "");
	    map.put(Identifiers.sum, "");
	    map.put(Identifiers.prod, "");
	    map.put(Identifiers.max, "");
	    map.put(Identifiers.min, "");
	    map.put(Identifiers.sol, "");
	    return map;
	}

	/**
	 * Given a Unicode string, return the ASCII string that
	 * maps to it, if there is one, otherwise return the input string.
	 * 
	 * @param string
	 * @return the ASCII form of the string, or the string itself
	 */
	public static String lookupAscii(String string) {
		// This is a linear scan over the values. Both "`" and "\\quote" map to "‘", so which key
		// comes back for "‘" depends on HashMap iteration order.
		for(String s : symbolMap.keySet()){
			if(symbolMap.get(s).equals(string))
				return s;
		}
	return string;
	}
	
	//languge association 
	public static Map<String, String> initAssoc() {
		HashMap<String,String> map=new HashMap<String, String>();
		 map.put("×",null);
		 map.put("+",null);
		 map.put("∨",null);
		 map.put("∧",null);
		 map.put("⋃",null);
		 map.put("⋂",null);
		 map.put(",",null);
		 map.put("‘",null);
		 map.put(";",null);
		 map.put(".",null);
		 map.put("=",null);
	     return map;
	}
	
	/**
	 * This function builds the map from connective identifiers 
	 * to their reverses.
	 * 
	 */
	private static Map<Identifier, Identifier> initConnectives() {	
		Map<Identifier, Identifier> map = new HashMap<Identifier, Identifier>();
		map.put(Identifiers.eq, Identifiers.eq);
		map.put(Identifiers.colon, Identifiers.rev_colon);
		map.put(Identifiers.rev_colon, Identifiers.colon);
		map.put(Identifiers.gt, Identifiers.lt);
		map.put(Identifiers.lt, Identifiers.gt);
		map.put(Identifiers.gte, Identifiers.lte);
		map.put(Identifiers.lte, Identifiers.gte);
		map.put(Identifiers.imp, Identifiers.rev_imp);
		map.put(Identifiers.rev_imp, Identifiers.imp);
		map.put(Identifiers.supset, Identifiers.subset);
		map.put(Identifiers.subset, Identifiers.supset);
		map.put(Identifiers.supseteq, Identifiers.subseteq);
		map.put(Identifiers.subseteq, Identifiers.supseteq);
		return map;
	}

	/**
	 * This function builds the map from connectives to
	 * their reverses. e.g. ≥ -> ≤
	 * 
	 * @return
	 */
	private static Map<String, String> initReverseDirections() {
		HashMap<String, String> map = new HashMap<String, String>();

		// Pairs are stored under both the ASCII and the Unicode spelling so that either form finds
		// its reverse. The subset-or-equal pairs exist only in Unicode.
		map.put("=", "=");
		
		map.put(symbolMap.get(">="), symbolMap.get("<="));
		map.put(symbolMap.get("<="), symbolMap.get(">="));
		map.put(">=", "<=");
		map.put("<=", ">=");
		
		map.put(symbolMap.get("-->"), symbolMap.get("<--"));	
		map.put(symbolMap.get("<--"), symbolMap.get("-->"));
		map.put("-->", "<--");
		map.put("<--", "-->");
		
		map.put(":", "::");
		map.put("::", ":");		

		map.put(symbolMap.get("\\subseteq"), symbolMap.get("\\supseteq"));
		map.put(symbolMap.get("\\supseteq"), symbolMap.get("\\subseteq"));
		
		map.put("SUBSET", "SUPERSET");
		map.put("SUPERSET", "SUBSET");
				
		return map;
	}

	/**
	 * Builds operator type signatures as text and parses them. Any exception is printed and the
	 * partly filled map is returned, so every operator after the failing put is absent from the
	 * map.
	 */
	private static Map<String, SymbolInfo> initOperators() {
		HashMap<String, SymbolInfo> map = new HashMap<String, SymbolInfo>();

		// We actually allow everything to be used with everything else
		final String ALL = ExpressionUtils.ALL.toString();
		
		// ALL is included so that equality accepts any type, not just the named ones.
		final String[] types = { "nat", "int", "rat", "bool", "char", ALL};
		
		final String[] numberTypes = { "nat", "int", "rat" };
		
		String operatorTypes = "";
		String comparatorTypes = "";
		String higherOpTypes = "";
		String equalityType = "";

		// numberTypes is ordered nat, int, rat, so Math.max of the two indices picks the wider
		// operand type. For example, nat with rat gives nat→rat→rat, and int with nat gives
		// int→nat→int. The loops produce nine operator lines, nine comparator lines and three
		// higher-order lines.
		for (int i = 0; i < numberTypes.length; i++) {
			// e.g. (@ -> int) -> int
			String higherOpType = "(" + ALL + "\u2192" + numberTypes[i] + ")\u2192" + numberTypes[i] + "\n";
			for (int j = 0; j < numberTypes.length; j++) {
				// Theses return the larger of the two numbers e.g. a*b : rat iff
				// a : rat and b : nat (i.e. the larger type of a and b)
				String operatorString = numberTypes[i] + "\u2192" + numberTypes[j] + "\u2192"	+ numberTypes[Math.max(i, j)] + "\n";
				
				// These return boolean , so e.g. a<b : bool if a : nat and b : int
				String comparatorString = numberTypes[i] + "\u2192" + numberTypes[j] + "\u2192"+ "bool" + "\n";

				operatorTypes += operatorString;
				comparatorTypes += comparatorString;
			
			}
			higherOpTypes += higherOpType;
		}
		
		for (int i = 0; i < types.length; i++) {
			// e.g. a = a or a = b.
			String equalityString = types[i] + "\u2192" + types[i] + "\u2192"	+ "bool" + "\n";
			// One line is built per entry of types, and each line compares a type only with
			// itself.
			equalityType += equalityString;
		}
		
		try {
			List<Expression> opsExp	= Main.parse(operatorTypes, false);
			List<Expression> compExp = Main.parse(comparatorTypes, false);
			List<Expression> higherOpsExp = Main.parse(higherOpTypes, false);
			List<Expression> eqExp = Main.parse(equalityType, false);

			//e.g. a × b : rat iff a  : rat and b   : nat (i.e. the larger type of a and b
			//e.g. a  + b : rat iff a : rat or nat and b : int
			map.put(("×"),	new SymbolInfo(opsExp, true,	null));
			// Only ×, + and = are flagged associative among the arithmetic and equality operators;
			// −, ↑ and ∕ are not.
			map.put(("−"),	new SymbolInfo(opsExp, false,	null));
			map.put(("+"),	new SymbolInfo(opsExp, true,	null));
			map.put(("↑"),	new SymbolInfo(opsExp, false,	null));
			map.put(("∕"),	new SymbolInfo(opsExp, false,	null));

			map.put(("≥"),	new SymbolInfo(compExp, false, new DirectionInfo("≤", new String[] { "=", "≥", ">" })));
			map.put(("≤"),	new SymbolInfo(compExp, false, new DirectionInfo("≥", new String[] { "=", "≤", "<" })));
			map.put((">"),	new SymbolInfo(compExp, false, new DirectionInfo("<", new String[] { "=", ">" })));
			map.put(("<"),	new SymbolInfo(compExp, false, new DirectionInfo(">", new String[] { "=", "<" })));

			map.put(("="),	new SymbolInfo(eqExp,   true, new DirectionInfo("=", new String[] { "=" })));
			map.put(("≠"),	new SymbolInfo(eqExp, false, null));
			
			map.put(("¬"),	new SymbolInfo(Main.parse("bool→bool", false), false,	null));
			
			map.put(("∧"),	new SymbolInfo(Main.parse("bool→bool→bool", false), true, null));
			map.put(("∨"),	new SymbolInfo(Main.parse("bool→bool→bool", false), true, null));
			
			map.put((":="),	new SymbolInfo(ExpressionUtils.parse(ALL + "\u2192" + ALL + "\u2192bool"), false, null));		
			map.put((".")	,new SymbolInfo(ExpressionUtils.parse("bool→bool→bool"), true, null));

			map.put(("⇒"),	new SymbolInfo(	Main.parse("bool→bool→bool", false), false, new DirectionInfo("⇐", new String[] { "=", "⇒" })));
			map.put(("⇐"),	new SymbolInfo(	Main.parse("bool→bool→bool", false), false, new DirectionInfo("⇒", new String[] { "=", "⇐" })));

			map.put(("∀"),	new SymbolInfo(Main.parse("(" + ALL + "→" + "bool)→bool", false), false, null));
			map.put(("∃"),	new SymbolInfo(	Main.parse("(" + ALL + "→" + "bool)→bool", false), false, null));

			map.put(("∏"),	new SymbolInfo(	higherOpsExp, false, null));
			map.put(("∑"),	new SymbolInfo(	higherOpsExp, false, null));
			map.put(("§"),	new SymbolInfo(	Main.parse("(" + ALL + "→" + "bool)→" + ALL + "", false), false, null));
			map.put(Identifiers.set_brackets.toString(),	new SymbolInfo(	ExpressionUtils.parse(ALL + "→{" + ALL + "}"), false, null));		
			map.put(Identifiers.ifthenelse.toString(),	new SymbolInfo(	ExpressionUtils.parse ("bool→"  +ALL + "→" +ALL + "→" +ALL), false, null));
			map.put(Identifiers.colon.toString(),	new SymbolInfo(	ExpressionUtils.parse(ALL + "→" + ALL + "→" + "bool"), false, new DirectionInfo("::", new String[] { "=", ":" })));		
			map.put(Identifiers.rev_colon.toString(),	new SymbolInfo(	ExpressionUtils.parse(ALL + "→" + ALL + "→" + "bool"), false, new DirectionInfo(":", new String[] { "=", "::" })));		
			map.put(("#"),	new SymbolInfo(	ExpressionUtils.parse("[" + ALL + "]→" + "nat"), false, null));

			map.put(("¢"),	new SymbolInfo(	ExpressionUtils.parse(ALL + "→nat"), false, null));
			map.put((",.."),	new SymbolInfo(	ExpressionUtils.parse("nat→nat→nat"), false, null));  

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	

	/**
	 * Set up the map of operators to their monotonic contexts
	 */
	private static Map<String, Proof.MonotonicContext[]> initMonotoneContext() {
		// Each array holds one context per argument position, left to right. Keys taken from
		// symbolMap must equal the Unicode strings used in operatorMap; for example, "\\times"
		// yields "×".
		HashMap<String, Proof.MonotonicContext[]> map = new HashMap<String, Proof.MonotonicContext[]>();
		
		Proof.MonotonicContext POS = Proof.MonotonicContext.POSITIVE;
		Proof.MonotonicContext NEG = Proof.MonotonicContext.NEGATIVE;
		Proof.MonotonicContext NEU = Proof.MonotonicContext.NEUTRAL;
		
		// Arithmetic
		map.put((symbolMap.get("\\times")), new Proof.MonotonicContext[] { POS, POS });
		// Subtraction reverses its second argument. The orders below follow the same pattern: in a
		// ≤ b the left side is NEG and the right side is POS.
		map.put("−", new Proof.MonotonicContext[] { POS, NEG });

		map.put(("+"), new Proof.MonotonicContext[] { POS, POS } );
		map.put(".", new Proof.MonotonicContext[] { POS, POS });

		// Orders
		map.put("≥", 	new Proof.MonotonicContext[] { POS, NEG });
		map.put("≤", 	new Proof.MonotonicContext[] { NEG, POS });

		map.put("<", 		new Proof.MonotonicContext[] { NEG, POS });		
		map.put(">", 		new Proof.MonotonicContext[] { POS, NEG });
		
		map.put("=", 		new Proof.MonotonicContext[] { NEU, NEU });
		map.put("≠", 	new Proof.MonotonicContext[] { NEU, NEU });

		// Booleans
		map.put(symbolMap.get("\\not"), new Proof.MonotonicContext[] { NEG });
		
		map.put(symbolMap.get("/\\"), new Proof.MonotonicContext[] { POS, POS });
		map.put(symbolMap.get("\\/"), new Proof.MonotonicContext[] { POS, POS });

		// HOL Bits
		map.put(("#"), 		new Proof.MonotonicContext[] { POS });
		map.put((symbolMap.get("\\len")), new Proof.MonotonicContext[] { POS });
		map.put(("¢"), 	new Proof.MonotonicContext[] { POS });
		map.put((",.."), 		new Proof.MonotonicContext[] { NEG, POS });
		map.put((":"), new Proof.MonotonicContext[] { NEG, POS });
		map.put(("::"), new Proof.MonotonicContext[] { POS, NEG });

		map.put((symbolMap.get("-->")), new Proof.MonotonicContext[] { NEG, POS });
		map.put((symbolMap.get("<--")), new Proof.MonotonicContext[] { POS, NEG });
		
		map.put((symbolMap.get("\\forall")), new Proof.MonotonicContext[] { POS });
		map.put((symbolMap.get("\\exists")), new Proof.MonotonicContext[] { POS });
		
		
		map.put((symbolMap.get("\\prod")), new Proof.MonotonicContext[] { POS });
		map.put((symbolMap.get("\\sum")), new Proof.MonotonicContext[] { POS });
		map.put((symbolMap.get("\\sol")), new Proof.MonotonicContext[] { NEU });
		
		//IFTHENELSE
		map.put(("if  then  else  end"), new Proof.MonotonicContext[] { NEU,POS,POS });
			
		return map;
	}
	
	
	/**
	 * Returns five slots ordered strict-less, less-or-equal, equal, greater-or-equal,
	 * strict-greater, with null where a type has no strict form. Applications of the function
	 * arrow reuse the ALL row, and a type not in typeDirMap gives null.
	 */
	public static String [] getTypeDir(Expression e){
		if (e instanceof Application	&& (((Application) e).getFunId() == Identifiers.fun_arrow))
			return  new String[]{null,":","=","::",null} ;
		else
			return typeDirMap.get(e.toString());
	}
	
	/**
	 * Sets up map of types and associated direction information.  
	 * Applications of the function arrow are handled specially in getTypeDir.
	 */
	private static Map<String, String[]> initTypeDirMap() {
		HashMap<String, String[]> map = new HashMap<String, String[]>();
		
		// One array instance is shared by nat, int, rat and char, so changing a slot changes it
		// for all four types.
		final String[] lithDir = new String[] {"<","≤","=","≥",">"};
		
		map.put("nat", 	lithDir );
		map.put("int", 	lithDir );
		map.put("rat", 	lithDir );
		map.put("char", lithDir );
		
		map.put("bool", new String[]{null,symbolMap.get("-->"),"=",symbolMap.get("<--"),null} );               //or map as reverse connectives
		map.put(ExpressionUtils.ALL.toString(), new String[]{null,":","=","::",null} );               //or map as reverse connectives
		map.put("{"+ExpressionUtils.ALL.toString()+"}", new String[]{null,"⊆","=","⊇",null} );    //or map as reverse directions		

		return map;
	}
	
	private static Map<String, String> initSingleCharMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Maps the prime character to an ASCII apostrophe.
		map.put("\u2032","'");
		return map;
	}

	/**
	 * This function initialises the symbol map data structure with pairs (T,U), where T is a string in
	 * TeX and U is a corresponding Unicode string.
	 */
	private static Map<String, String> initSymbolMap() {	
		HashMap<String, String> map = new HashMap<String, String>();
		//non special latex  names
		map.put("\\times", "×");
		map.put("!=", "≠");
		map.put("\\not", "¬");
		map.put("/\\", "∧");
		map.put("\\/", "∨");
		map.put("-->", "⇒");		
		map.put("<--", "⇐");
		map.put("\\top", "⊤");
		map.put("\\bot", "⊥");
		map.put("\\forall", "∀");
		map.put("\\exists", "∃");
		map.put("\\prod", "∏");
		map.put("\\sum", "∑");
		map.put("\\sol", "§");
		map.put("\\dom", "∆");
		map.put(">>", "⟩");
		map.put("<<", "⟨");
		map.put("->", "→");
		map.put("|->", "↦");
		map.put(">->","↣");
		map.put("\\cent", "¢");
		map.put("\\rdot", "·");
		map.put("\\quote", "‘");
		map.put("\\ltri", "⊲");
		map.put("\\rtri", "⊳");
		map.put("\\len", "⟷");
		map.put("\\in", "∈");
		map.put("\\cup", "⋃");
		map.put("\\cap", "⋂");
		map.put("\\pow", "⚡");
		map.put("\\unlist", "♮");
		map.put("\\infty", "∞");
		map.put("\\check", "✓");
		map.put("`", "‘");
		map.put("\\subseteq", "⊆");
		map.put("\\supseteq", "⊇");
		map.put("\\subset","⊂");
		map.put("\\supset", "⊃");		
		map.put(">=","≥");
		map.put("<=","≤");
		map.put("^","↑");
		map.put("_","↓");
		return map;
	}

	
	// A few great and mighty constants
	private static List<String> initProgramOps() {
		// The returned lists are mutable ArrayLists behind final fields, so adding to them changes
		// them for every caller.
		List<String> ops = new ArrayList<String>();
		ops.add(".");
		ops.add(":=");
		ops.add("ok");
		ops.add("||");
		return ops;
	}

	private static List<String> initNumberTypes() {
		List<String> types = new ArrayList<String>();
		types.add("nat");
		types.add("int");
		types.add("rat");
		return types;
	}
	
	public final static List<Expression> negations = initNegations();
	
	private static List<Expression>     initNegations(){
		// ret stays null if parsing fails, so negations itself can be null.
		List<Expression> ret=null;
		// Each newline-separated line states that a formula differs from its negated form, for
		// example a∨b differs from ¬a∧¬b.
		String a="∀ ⟨a:bool→           ((¬a)  ≠  a       )⟩ \n"+
				 "∀ ⟨a:bool→∀ ⟨b:bool→ ((a∨b) ≠  (¬a∧¬b) )⟩⟩ \n"+
				 "∀ ⟨a:bool→∀ ⟨b:bool→ ((a∧b) ≠  (¬a∨¬b) )⟩⟩ \n"+	
				 "∀ ⟨a:bool→∀ ⟨b:bool→ ((a⇒b) ≠  (a∧¬b)  )⟩⟩ \n"+
				 "∀ ⟨a:bool→∀ ⟨b:bool→ ((a⇐b) ≠  (¬a∧b)  )⟩⟩ \n"+
				 "∀ ⟨a:bool→∀ ⟨b:bool→ ((a=b) ≠  (a≠b)   )⟩⟩ \n"+
				 "∀ ⟨a:bool→∀ ⟨b:bool→ ((a≠b) ≠  (a=b)   )⟩⟩ \n"+
				 "∀ ⟨a:bool→           (a     ≠  (¬a)    )⟩ \n";		 
		try {		
	  		ret=caltabex.tool.Main.parse(a,false);  
	  		// Types are computed on every parsed formula before the list is published.
	  		for(Expression e:ret){e.makeTypes();}
		} catch (Exception e) {
			System.err.println("Parse error during negation instantiation");
			e.printStackTrace();
		}
		return ret;
	}
	
	// Debugging tool
	public static void print_cheatsheet() {	
		// Display all the symbols one after another
		for (String s: Symbol.symbolMap.keySet())
		{
			// Prints the Unicode form, a tab, then the ASCII form, in HashMap order.
			System.out.println(Symbol.symbolMap.get(s) + "\t" + s);
		}
	}
	
	public static void main(String[] args) {
		print_cheatsheet();
	}
}
