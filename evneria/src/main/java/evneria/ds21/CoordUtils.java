/*
 * Converts points and vectors between the basic frame and a local coordinate system chosen by
 * index, with the system's cclass selecting rectangular, cylindrical or spherical handling. Each
 * conversion asks Model's coord accessor for the Coord and for its data, meaning its origin and
 * three axis rows, placed in one shared static CoordData. It then rewrites the Grid argument in
 * place. Going to local, a point has the origin subtracted, is projected onto the axis rows and,
 * for curved systems, becomes a radius plus angles in degrees. The reverse methods rebuild local
 * Cartesian values and map them back through the axis columns. A negative index leaves the input
 * unchanged.
 */
package evneria.ds21;

import evneria.ds10.Model;

public class CoordUtils {
	//---------------------------------------------------------------------------
	// Coordinate conversion functions
	//---------------------------------------------------------------------------
	private static CoordData coordData = new CoordData();
	/**
	 * Labels returned by the two string methods; the RECT pair is also their answer for a negative
	 * index.
	 */
	private static final String RECT = "Rectangular";
	private static final String CYL = "Cylindrical";
	private static final String SPH = "Spherical";
	private static final String RECTINFO = "X1=X, X2=Y, X3=Z";
	private static final String CYLINFO = "X1=R, X2=Theta, X3=Z";
	private static final String SPHINFO = "X1=Rho, X2=Theta, X3=Phi";

	// Does grid -> coord conversion
	//   grid(IN,OUT) -- grid location, converted into local coordinates
	//   coord(IN) -- index of the coordinate system
	//
	public static void
	gridBasicToCoord(Grid grid, int coord)
	{
		// A negative index leaves grid untouched, so the point stays in basic coordinates.
		if (coord < 0) return;
	
		// Both the Coord and the shared coordData are refilled on every call, so coordData holds
		// only the most recently requested system.
		Coord c = Model.getCoordAccessor().getCoord(coord);
		Model.getCoordAccessor().getCoordData(coord, coordData);

		// first translate grid by origin
		grid.x -= coordData.origin[0];
		grid.y -= coordData.origin[1];
		grid.z -= coordData.origin[2];

		float x, y, z, l;
		float x1 = 0, x2 = 0, x3 = 0;

		// Classes 1 and 4 are handled as cylindrical, 2 and 5 as rectangular and 3 and 6 as
		// spherical, matching getCoordTypeString.
		switch(c.cclass) {
			case 1:
			case 4:
				// first rotate to MSC system
				x = grid.x*coordData.xaxis[0] + grid.y*coordData.xaxis[1] + grid.z*coordData.xaxis[2];
				y = grid.x*coordData.yaxis[0] + grid.y*coordData.yaxis[1] + grid.z*coordData.yaxis[2];
				x3 = grid.x*coordData.zaxis[0] + grid.y*coordData.zaxis[1] + grid.z*coordData.zaxis[2];
	
				// The radius is the length in the local XY plane. With identity axes and a
				// translated point (0,2,5), x1=2, x2=atan2(2,0)=90 degrees and x3=5.
				x1 = (float)Math.sqrt(x*x + y*y);
				// On the axis atan2 has no meaningful direction, so theta is pinned to 0.
				if (x1>0.0)
					x2 = (float)(Math.atan2(y,x)*180.0/Math.PI);
				else
					x2 = 0.0f;
				break;
			case 2:
			case 5:
				x1 = grid.x*coordData.xaxis[0] + grid.y*coordData.xaxis[1] + grid.z*coordData.xaxis[2];
				x2 = grid.x*coordData.yaxis[0] + grid.y*coordData.yaxis[1] + grid.z*coordData.yaxis[2];
				x3 = grid.x*coordData.zaxis[0] + grid.y*coordData.zaxis[1] + grid.z*coordData.zaxis[2];
				break;
			case 3:
			case 6:
				// first rotate to MSC system
				x = grid.x*coordData.xaxis[0] + grid.y*coordData.xaxis[1] + grid.z*coordData.xaxis[2];
				y = grid.x*coordData.yaxis[0] + grid.y*coordData.yaxis[1] + grid.z*coordData.yaxis[2];
				z = grid.x*coordData.zaxis[0] + grid.y*coordData.zaxis[1] + grid.z*coordData.zaxis[2];
	
				// l is the distance from the local Z axis. The polar angle atan2(l,z) is measured
				// from +Z into x2, and the azimuth goes into x3.
				l = (float)Math.sqrt(x*x + y*y);
	
				if (l>0.0) {
					x2 = (float)(Math.atan2(l,z)*180.0/Math.PI);
					x3 = (float)(Math.atan2(y,x)*180.0/Math.PI);
					x1 = (float)Math.sqrt(x*x + y*y + z*z);
				} else {
					// On the Z axis rho is set to z itself, which keeps the sign, so (0,0,-3)
					// gives x1=-3 with both angles 0.
					x1 = z;
					x2 = 0.0f;
					x3 = 0.0f;
				}
				break;
			// Any other cclass leaves x1, x2 and x3 at 0, so grid is overwritten with zeros.
			default:
				break;
			}

		grid.x = x1;
		grid.y = x2;
		grid.z = x3;
	}

	// Does vector -> coord conversion
	//   px,py,pz(IN) -- location the vector is attached to
	//   vec(IN,OUT) -- vector, converted into local coordinates
	public static void
	vectorBasicToCoord(float px, float py, float pz, Grid vec, int ico)
	{
		// px, py and pz are basic coordinates of the attachment point; only vec is changed.
		if (ico < 0) return;
	
		Coord c = Model.getCoordAccessor().getCoord(ico);
		Model.getCoordAccessor().getCoordData(ico, coordData);

		float vl, vh, vr, dx, dy, dz, hh, nx, ny, nz, hx, hy, hz, rx, ry, rz;

		// First correct the direction
		vl = vec.x*coordData.xaxis[0] + vec.y*coordData.xaxis[1] + vec.z*coordData.xaxis[2];
		// vl, vh and vr are the vector's components along the local axes; the rectangular classes
		// stop here.
		vh = vec.x*coordData.yaxis[0] + vec.y*coordData.yaxis[1] + vec.z*coordData.yaxis[2];
		vr = vec.x*coordData.zaxis[0] + vec.y*coordData.zaxis[1] + vec.z*coordData.zaxis[2];
	
		switch(c.cclass) {
			case 1:
			case 4:
				// treat local r0, theta as rectangular origin.
				// That is compute r0 and theta, then use
				// these as the local origin...
	
				// translate by coord origin
				dx = px - coordData.origin[0];
				// Only the attachment point is shifted by the origin, because a vector's direction
				// does not depend on where the origin lies.
				dy = py - coordData.origin[1];
				dz = pz - coordData.origin[2];
				// convert to local basic
				hx = dx*coordData.xaxis[0] + dy*coordData.xaxis[1] + dz*coordData.xaxis[2];
				hy = dx*coordData.yaxis[0] + dy*coordData.yaxis[1] + dz*coordData.yaxis[2];
				// rotate to local object
				hh = (float)Math.sqrt(hx*hx+hy*hy);
				// The in-plane unit direction (nx,ny) from the axis to the point rotates (vl,vh)
				// into radial and tangential parts. With the point at local (0,1) and vector
				// (0,1,0), rx=1 and ry=0, which is purely radial. On the axis the projection is
				// kept as is.
				if (hh>0.0) {
					nx = hx/hh;
					ny = hy/hh;
					rx = vl*nx + vh*ny;
					ry = vh*nx - vl*ny;
					vl = rx;
					vh = ry;
				}
				break;
			case 3:
			case 6:
				// treat local r0,phi origin as spherical origin
	
				// figure out where origin leads to in space
				dx = px - coordData.origin[0];
				dy = py - coordData.origin[1];
				dz = pz - coordData.origin[2];
				// convert to local basic
				hx = dx*coordData.xaxis[0] + dy*coordData.xaxis[1] + dz*coordData.xaxis[2];
				hy = dx*coordData.yaxis[0] + dy*coordData.yaxis[1] + dz*coordData.yaxis[2];
				hz = dx*coordData.zaxis[0] + dy*coordData.zaxis[1] + dz*coordData.zaxis[2];
				// rotate to local object
				hh = (float)Math.sqrt(hx*hx+hy*hy+hz*hz);
				// At the origin no radial direction exists, so the projected components are kept.
				if (hh > 0.0) {
					nx = hx/hh;
					ny = hy/hh;
					nz = hz/hh;
					// rx is the component along the unit direction from the origin to the point,
					// so it is the radial part.
					rx = vl*nx + vh*ny + vr*nz;
					hh = (float)Math.sqrt(nx*nx+ny*ny);
					// hh here is the in-plane length of the unit direction; dividing by it
					// normalises the tangential directions used for rz and ry.
					if (hh > 0.0) {
						rz = vh*nx/hh - vl*ny/hh;
						ry = vl*nx*nz/hh + vh*ny*nz/hh - vr*(nx*nx+ny*ny)/hh;
					} else {
						// On the polar axis the tangents come straight from the local X and Y
						// axes, with the sign of the second one flipped when the point lies on the
						// -Z side.
						if (nz>0.0) {
							ry = vl;
							rz = vh;
						} else {
							ry = vl;
							rz = -vh;
						}
					}
					vl = rx;
					vh = ry;
					vr = rz;
				}
				break;
			default:
				break;
			}
	
		// The vector is always overwritten, even for cclass values that only went through the axis
		// projection.
		vec.x = vl;
		vec.y = vh;
		vec.z = vr;
	}
	
	//---------------------------------------------------------------------------
	//
	// Converts grid from local coordinates back to basic, the inverse of gridBasicToCoord
	public static void
	gridCoordToBasic(Grid grid, int coord)
	{
		// A negative index means grid is already basic and is returned unchanged.
		if (coord < 0) return;

		Coord c = Model.getCoordAccessor().getCoord(coord);
		Model.getCoordAccessor().getCoordData(coord, coordData);

		float x, y, z, l;
		float bx = 0, by = 0, bz = 0;

		switch(c.cclass) {
			case 1:
			case 4:
				// Cylindrical (r, theta in degrees, z) becomes local Cartesian: r=2, theta=90
				// gives (0,2,z).
				x = (float)(grid.x * Math.cos(grid.y*Math.PI/180.0));
				y = (float)(grid.x * Math.sin(grid.y*Math.PI/180.0));
				z = grid.z;
				// The axis rows are used as columns, which is the transpose of the projection done
				// in gridBasicToCoord.
				bx = x*coordData.xaxis[0] + y*coordData.yaxis[0] + z*coordData.zaxis[0];
				by = x*coordData.xaxis[1] + y*coordData.yaxis[1] + z*coordData.zaxis[1];
				bz = x*coordData.xaxis[2] + y*coordData.yaxis[2] + z*coordData.zaxis[2];
				break;
			case 2:
			case 5:
				bx = grid.x*coordData.xaxis[0] + grid.y*coordData.yaxis[0] + grid.z*coordData.zaxis[0];
				by = grid.x*coordData.xaxis[1] + grid.y*coordData.yaxis[1] + grid.z*coordData.zaxis[1];
				bz = grid.x*coordData.xaxis[2] + grid.y*coordData.yaxis[2] + grid.z*coordData.zaxis[2];
				break;
			case 3:
			case 6:
				// grid.y is the polar angle from +Z and grid.z is the azimuth, the same order
				// gridBasicToCoord writes.
				z = (float)(grid.x * Math.cos(grid.y*Math.PI/180.0));
				l = (float)(grid.x * Math.sin(grid.y*Math.PI/180.0));
				x = (float)(l * Math.cos(grid.z*Math.PI/180.0));
				y = (float)(l * Math.sin(grid.z*Math.PI/180.0));
				bx = x*coordData.xaxis[0] + y*coordData.yaxis[0] + z*coordData.zaxis[0];
				by = x*coordData.xaxis[1] + y*coordData.yaxis[1] + z*coordData.zaxis[1];
				bz = x*coordData.xaxis[2] + y*coordData.yaxis[2] + z*coordData.zaxis[2];
				break;
			default:
				break;
		}

		// The origin is added back only after rotating. An unknown cclass leaves bx, by and bz at
		// 0, so the result is the origin itself.
		grid.x = bx + coordData.origin[0];
		grid.y = by + coordData.origin[1];
		grid.z = bz + coordData.origin[2];
	}
	
	// Does coord -> basic conversion
	public static void
	vectorCoordToBasic(float x, float y, float z,
					Grid grid, int ico)
	{
		// x, y and z are the local coordinates of the attachment point; only their angles are
		// used, as degrees.
		if (ico < 0) return;

		Coord c = Model.getCoordAccessor().getCoord(ico);
		Model.getCoordAccessor().getCoordData(ico, coordData);

		// The vector starts in local components and is rotated into the local Cartesian frame
		// before the axis mapping.
		float vx = grid.x, vy = grid.y, vz = grid.z, rx, ry;

		switch(c.cclass) {
			case 1:
			case 4:
				// This is a planar rotation by y degrees. With y=90, the vector (1,0,0) becomes
				// (0,1,0).
				rx = (float)((vx)*Math.cos(y*Math.PI/180.0)
							-(vy)*Math.sin(y*Math.PI/180.0));
				ry = (float)((vx)*Math.sin(y*Math.PI/180.0)
							+(vy)*Math.cos(y*Math.PI/180.0));
				vx = rx;
				vy = ry;
				break;
			case 3:
			case 6:
				// First rotate theta
				rx = (float)((vx)*Math.cos(y*Math.PI/180.0)
							-(vy)*Math.sin(y*Math.PI/180.0));
				ry = (float)((vx)*Math.sin(y*Math.PI/180.0)
							+(vy)*Math.cos(y*Math.PI/180.0));

				// Then rotate phi (in local theta)
				vx = (float)((ry)*Math.cos(z*Math.PI/180.0)
							-vz*Math.sin(z*Math.PI/180.0));
				vy = (float)((ry)*Math.sin(z*Math.PI/180.0)
							+vz*Math.cos(z*Math.PI/180.0));
				// The component rotated by the first step becomes the third component after the
				// second rotation by z degrees.
				vz = rx;
				break;
			default:
				break;
			}

		// Now xformed into same system, so just get into MSC system
		grid.x = vx*coordData.xaxis[0] + vy*coordData.yaxis[0] + vz*coordData.zaxis[0];
		// No origin is added, since the result is a direction, not a position.
		grid.y = vx*coordData.xaxis[1] + vy*coordData.yaxis[1] + vz*coordData.zaxis[1];
		grid.z = vx*coordData.xaxis[2] + vy*coordData.yaxis[2] + vz*coordData.zaxis[2];
	}
    /**
     * A negative index reports "Rectangular". An existing system with an unrecognised cclass
     * yields an empty string.
     */
    public static String getCoordTypeString(int coord)
    {
		String retval = RECT;
		if (coord < 0) return(retval);

		Coord tc = Model.getCoordAccessor().getCoord(coord);


		switch(tc.cclass) {
			case 1:
			case 4:
				retval = CYL;
				break;
			case 2:
			case 5:
				retval = RECT;
				break;
			case 3:
			case 6:
				retval = SPH;
				break;
			default:
				retval = "";
				break;
			}

		return(retval);
    }
    public static String getCoordInfoString(int coord)
    {
		// This follows the same mapping as getCoordTypeString but returns the meaning of each
		// component, with a negative index giving the rectangular text.
		String retval = RECTINFO;
		if (coord < 0) return(retval);

		Coord tc = Model.getCoordAccessor().getCoord(coord);

		switch(tc.cclass) {
			case 1:
			case 4:
				retval = CYLINFO;
				break;
			case 2:
			case 5:
				retval = RECTINFO;
				break;
			case 3:
			case 6:
				retval = SPHINFO;
				break;
			default:
				retval = "";
				break;
		}
		return(retval);
    }
}
