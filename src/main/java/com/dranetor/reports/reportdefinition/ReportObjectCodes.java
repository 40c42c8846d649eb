/*
 * Holds the integer class codes used when report objects are written to and read from archives.
 * ObjectSnapshot passes objectCode1792 to both its ArchiveWriter and its ArchiveReader. Being
 * static final int literals, these are compile-time constants that Java copies into each class
 * using them, so changing a value takes effect elsewhere only after those classes are recompiled.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Class that contains class code definitions used for written and read
 */
public class ReportObjectCodes
{
    /**
     * Passed to both the writer and the reader in ObjectSnapshot, so a snapshot is written and
     * read with this one code.
     */
    public static final int objectCode1792 = 1792;
    public static final int objectCode100 = 100;
    public static final int objectCode101 = 101;
    /**
     * An alias that has the same value as objectCode100, so a switch over these codes cannot list
     * both as case labels without a duplicate-label compile error.
     */
    public static final int objectCode100Alt = objectCode100;
    /**
     * Likewise equal to objectCode101, and subject to the same switch restriction.
     */
    public static final int objectCode101Alt = objectCode101;
    /**
     * From here the constants run in steps of one up to 313, and each name repeats its value.
     */
    public static final int objectCode102 = 102;
    public static final int objectCode103 = 103;
    public static final int objectCode104 = 104;
    public static final int objectCode105 = 105;
    public static final int objectCode106 = 106;
    public static final int objectCode107 = 107;
    public static final int objectCode108 = 108;
    public static final int objectCode109 = 109;
    public static final int objectCode110 = 110;
    public static final int objectCode111 = 111;
    public static final int objectCode112 = 112;
    public static final int objectCode113 = 113;
    public static final int objectCode114 = 114;
    public static final int objectCode115 = 115;
    public static final int objectCode116 = 116;
    public static final int objectCode117 = 117;
    public static final int objectCode118 = 118;
    public static final int objectCode119 = 119;
    public static final int objectCode120 = 120;
    public static final int objectCode121 = 121;
    public static final int objectCode122 = 122;
    public static final int objectCode123 = 123;
    public static final int objectCode124 = 124;
    public static final int objectCode125 = 125;
    public static final int objectCode126 = 126;
    public static final int objectCode127 = 127;
    public static final int objectCode128 = 128;
    public static final int objectCode129 = 129;
    public static final int objectCode130 = 130;
    public static final int objectCode131 = 131;
    public static final int objectCode132 = 132;
    public static final int objectCode133 = 133;
    public static final int objectCode134 = 134;
    public static final int objectCode135 = 135;
    public static final int objectCode136 = 136;
    public static final int objectCode137 = 137;
    public static final int objectCode138 = 138;
    public static final int objectCode139 = 139;
    public static final int objectCode140 = 140;
    public static final int objectCode141 = 141;
    public static final int objectCode142 = 142;
    public static final int objectCode143 = 143;
    public static final int objectCode144 = 144;
    public static final int objectCode145 = 145;
    public static final int objectCode146 = 146;
    public static final int objectCode147 = 147;
    public static final int objectCode148 = 148;
    public static final int objectCode149 = 149;
    public static final int objectCode150 = 150;
    public static final int objectCode151 = 151;
    public static final int objectCode152 = 152;
    public static final int objectCode153 = 153;
    public static final int objectCode154 = 154;
    public static final int objectCode155 = 155;
    public static final int objectCode156 = 156;
    public static final int objectCode157 = 157;
    public static final int objectCode158 = 158;
    public static final int objectCode159 = 159;
    public static final int objectCode160 = 160;
    public static final int objectCode161 = 161;
    public static final int objectCode162 = 162;
    public static final int objectCode163 = 163;
    public static final int objectCode164 = 164;
    public static final int objectCode165 = 165;
    public static final int objectCode166 = 166;
    public static final int objectCode167 = 167;
    public static final int objectCode168 = 168;
    public static final int objectCode169 = 169;
    public static final int objectCode170 = 170;
    public static final int objectCode171 = 171;
    public static final int objectCode172 = 172;
    public static final int objectCode173 = 173;
    public static final int objectCode174 = 174;
    public static final int objectCode175 = 175;
    public static final int objectCode176 = 176;
    public static final int objectCode177 = 177;
    public static final int objectCode178 = 178;
    public static final int objectCode179 = 179;
    public static final int objectCode180 = 180;
    public static final int objectCode181 = 181;
    public static final int objectCode182 = 182;
    public static final int objectCode183 = 183;
    public static final int objectCode184 = 184;
    public static final int objectCode185 = 185;
    public static final int objectCode186 = 186;
    public static final int objectCode187 = 187;
    public static final int objectCode188 = 188;
    public static final int objectCode189 = 189;
    public static final int objectCode190 = 190;
    public static final int objectCode191 = 191;
    public static final int objectCode192 = 192;
    public static final int objectCode193 = 193;
    public static final int objectCode194 = 194;
    public static final int objectCode195 = 195;
    public static final int objectCode196 = 196;
    public static final int objectCode197 = 197;
    public static final int objectCode198 = 198;
    public static final int objectCode199 = 199;
    public static final int objectCode200 = 200;
    public static final int objectCode201 = 201;
    public static final int objectCode202 = 202;
    public static final int objectCode203 = 203;
    public static final int objectCode204 = 204;
    public static final int objectCode205 = 205;
    public static final int objectCode206 = 206;
    public static final int objectCode207 = 207;
    public static final int objectCode208 = 208;
    public static final int objectCode209 = 209;
    public static final int objectCode210 = 210;
    public static final int objectCode211 = 211;
    public static final int objectCode212 = 212;
    public static final int objectCode213 = 213;
    public static final int objectCode214 = 214;
    public static final int objectCode215 = 215;
    public static final int objectCode216 = 216;
    public static final int objectCode217 = 217;
    public static final int objectCode218 = 218;
    public static final int objectCode219 = 219;
    public static final int objectCode220 = 220;
    public static final int objectCode221 = 221;
    public static final int objectCode222 = 222;
    public static final int objectCode223 = 223;
    public static final int objectCode224 = 224;
    public static final int objectCode225 = 225;
    public static final int objectCode226 = 226;
    public static final int objectCode227 = 227;
    public static final int objectCode228 = 228;
    public static final int objectCode229 = 229;
    public static final int objectCode230 = 230;
    public static final int objectCode231 = 231;
    public static final int objectCode232 = 232;
    public static final int objectCode233 = 233;
    public static final int objectCode234 = 234;
    public static final int objectCode235 = 235;
    public static final int objectCode236 = 236;
    public static final int objectCode237 = 237;
    public static final int objectCode238 = 238;
    public static final int objectCode239 = 239;
    public static final int objectCode240 = 240;
    public static final int objectCode241 = 241;
    public static final int objectCode242 = 242;
    public static final int objectCode243 = 243;
    public static final int objectCode244 = 244;
    public static final int objectCode245 = 245;
    public static final int objectCode246 = 246;
    public static final int objectCode247 = 247;
    public static final int objectCode248 = 248;
    public static final int objectCode249 = 249;
    public static final int objectCode250 = 250;
    public static final int objectCode251 = 251;
    public static final int objectCode252 = 252;
    public static final int objectCode253 = 253;
    public static final int objectCode254 = 254;
    public static final int objectCode255 = 255;
    public static final int objectCode256 = 256;
    public static final int objectCode257 = 257;
    public static final int objectCode258 = 258;
    public static final int objectCode259 = 259;
    public static final int objectCode260 = 260;
    public static final int objectCode261 = 261;
    public static final int objectCode262 = 262;
    public static final int objectCode263 = 263;
    public static final int objectCode264 = 264;
    public static final int objectCode265 = 265;
    public static final int objectCode266 = 266;
    public static final int objectCode267 = 267;
    public static final int objectCode268 = 268;
    public static final int objectCode269 = 269;
    public static final int objectCode270 = 270;
    public static final int objectCode271 = 271;
    public static final int objectCode272 = 272;
    public static final int objectCode273 = 273;
    public static final int objectCode274 = 274;
    public static final int objectCode275 = 275;
    public static final int objectCode276 = 276;
    public static final int objectCode277 = 277;
    public static final int objectCode278 = 278;
    public static final int objectCode279 = 279;
    public static final int objectCode280 = 280;
    public static final int objectCode281 = 281;
    public static final int objectCode282 = 282;
    public static final int objectCode283 = 283;
    public static final int objectCode284 = 284;
    public static final int objectCode285 = 285;
    public static final int objectCode286 = 286;
    public static final int objectCode287 = 287;
    public static final int objectCode288 = 288;
    public static final int objectCode289 = 289;
    public static final int objectCode290 = 290;
    public static final int objectCode291 = 291;
    public static final int objectCode292 = 292;
    public static final int objectCode293 = 293;
    public static final int objectCode294 = 294;
    public static final int objectCode295 = 295;
    public static final int objectCode296 = 296;
    public static final int objectCode297 = 297;
    public static final int objectCode298 = 298;
    public static final int objectCode299 = 299;
    public static final int objectCode300 = 300;
    public static final int objectCode301 = 301;
    public static final int objectCode302 = 302;
    public static final int objectCode303 = 303;
    public static final int objectCode304 = 304;
    public static final int objectCode305 = 305;
    public static final int objectCode306 = 306;
    public static final int objectCode307 = 307;
    public static final int objectCode308 = 308;
    public static final int objectCode309 = 309;
    public static final int objectCode310 = 310;
    public static final int objectCode311 = 311;
    public static final int objectCode312 = 312;
    public static final int objectCode313 = 313;
    /**
     * The sequence jumps from 313 to 319 here; no constant in this class has a value from 314 to
     * 318.
     */
    public static final int objectCode319 = 319;
    public static final int objectCode320 = 320;
    public static final int objectCode321 = 321;
    public static final int objectCode322 = 322;
    public static final int objectCode323 = 323;
    public static final int objectCode324 = 324;
    public static final int objectCode325 = 325;
    public static final int objectCode326 = 326;
    public static final int objectCode327 = 327;
    public static final int objectCode328 = 328;
    public static final int objectCode329 = 329;
    public static final int objectCode330 = 330;
    public static final int objectCode331 = 331;
    public static final int objectCode332 = 332;
    public static final int objectCode333 = 333;
    public static final int objectCode334 = 334;
    public static final int objectCode335 = 335;
    public static final int objectCode336 = 336;
    public static final int objectCode337 = 337;
    public static final int objectCode338 = 338;
    public static final int objectCode339 = 339;
    public static final int objectCode340 = 340;
    public static final int objectCode341 = 341;
    public static final int objectCode342 = 342;
    public static final int objectCode343 = 343;
    public static final int objectCode344 = 344;
    public static final int objectCode345 = 345;
    public static final int objectCode346 = 346;
    public static final int objectCode347 = 347;
    public static final int objectCode348 = 348;
    public static final int objectCode349 = 349;
    public static final int objectCode350 = 350;
    public static final int objectCode351 = 351;
    public static final int objectCode352 = 352;
    public static final int objectCode353 = 353;
    public static final int objectCode354 = 354;
    public static final int objectCode355 = 355;
    public static final int objectCode356 = 356;
    public static final int objectCode357 = 357;
    public static final int objectCode358 = 358;
    public static final int objectCode359 = 359;
    public static final int objectCode360 = 360;
    public static final int objectCode361 = 361;
    public static final int objectCode362 = 362;
    public static final int objectCode363 = 363;
    public static final int objectCode364 = 364;
    public static final int objectCode365 = 365;
    public static final int objectCode366 = 366;
    public static final int objectCode367 = 367;
    public static final int objectCode368 = 368;
    public static final int objectCode369 = 369;
    public static final int objectCode370 = 370;
    public static final int objectCode371 = 371;
    public static final int objectCode372 = 372;
    public static final int objectCode373 = 373;
    public static final int objectCode374 = 374;
    public static final int objectCode375 = 375;
    public static final int objectCode376 = 376;
    public static final int objectCode377 = 377;
    public static final int objectCode378 = 378;
    public static final int objectCode379 = 379;
    /**
     * The largest code in the consecutive run; only objectCode1792 is higher.
     */
    public static final int objectCode380 = 380;

    /**
     * The private constructor prevents instances; the class serves only as a holder for constants.
     */
    private ReportObjectCodes()
    {
    }
}
